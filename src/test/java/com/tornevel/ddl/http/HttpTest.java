/*
 * Drives HttpHelper's two post paths and HttpCallBack's success filter against the backend, and
 * checks what BaseJson and CommonJson accept. Requests are asynchronous, so each one is paired
 * with a Recorder and waitFor(done).
 */
package com.tornevel.ddl.http;

import static org.junit.Assert.*;

import android.app.Activity;

import com.tornevel.ddl.AppTest;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.json.BaseJson;
import com.tornevel.ddl.json.CommonJson;
import com.tornevel.ddl.model.Reward;
import com.tornevel.ddl.stub.State;
import com.tornevel.ddl.util.LogUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The app's requests, the callbacks' envelope and the parsers, against the stand-in backend. */
public class HttpTest extends AppTest {

	/**
	 * Keeps whichever callback arrives, so waitFor can poll done() and the test can then read the
	 * result or the failure.
	 */
	static class Recorder extends HttpCallBack {
		String success, failure;

		@Override
		public void successCallBack(String result) {
			success = result;
		}

		@Override
		public void requestFailure(String result) {
			failure = result;
		}

		boolean done() {
			return success != null || failure != null;
		}
	}

	/**
	 * Arguments alternate key and value, so their count must be even.
	 */
	private static HashMap<String, String> params(String... kv) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	/**
	 * Posts through volleyPost to the base location plus the endpoint and blocks until one of the
	 * two callbacks has fired.
	 */
	private static Recorder volley(String endpoint, String... kv) {
		Recorder r = new Recorder();
		HttpHelper.volleyPost(context(), Constant.BaseLocation + endpoint, r, params(kv));
		waitFor(r::done);
		return r;
	}

	@Test
	public void deviceRegistrationAndLoginAreAnsweredFromTheBackendsState() throws Exception {
		// Registering the same device number twice returns the same gid, while a different device
		// number gets a new one.
		String gid = new org.json.JSONObject(volley("userRegister", "deviceno", "dev-http-1").success).getString("gid");
		assertEquals(gid, new org.json.JSONObject(volley("userRegister", "deviceno", "dev-http-1").success).getString("gid"));
		assertNotEquals(gid, new org.json.JSONObject(volley("userRegister", "deviceno", "dev-http-2").success).getString("gid"));

		State.User u = newUser("13700000001", "abc123");
		// httpPost takes an Activity, so a bare one is built and set up to host the requests.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Recorder ok = new Recorder();
		HttpHelper.httpPost(activity, Constant.BaseLocation + "login", ok, params("phone", u.phone, "pwd", "abc123"));
		waitFor(ok::done);
		assertEquals(u.uid, new org.json.JSONObject(ok.success).getString("uid"));
		Recorder wrong = new Recorder();
		HttpHelper.httpPost(activity, Constant.BaseLocation + "login", wrong, params("phone", u.phone, "pwd", "nope12"));
		waitFor(wrong::done);
		// A wrong password reaches only requestFailure, carrying the backend's message.
		assertNull(wrong.success);
		assertEquals("手机号或密码错误", wrong.failure);
	}

	@Test
	public void envelopeSendsOnlyCleanSuccessesOn() {
		Recorder r = new Recorder();
		// requestSuccess calls successCallBack only for JSON without success false and without
		// errorMessage. A success false reply fails with its msg, an errorMessage gives the busy
		// text, and a body that is not JSON gives the data-error text.
		r.requestSuccess("{\"a\":1}");
		assertEquals("{\"a\":1}", r.success);
		r = new Recorder();
		r.requestSuccess("{\"success\":false,\"msg\":\"不行\"}");
		assertEquals("不行", r.failure);
		r = new Recorder();
		r.requestSuccess("{\"success\":true,\"errorMessage\":\"x\"}");
		assertEquals("服务器繁忙，请稍后再试！", r.failure);
		r = new Recorder();
		r.requestSuccess("<html>");
		assertEquals("服务器返回数据出错！", r.failure);
		assertNull(r.success);
		// An unknown endpoint makes the request itself fail, which gives the generic failure text.
		assertEquals("请求失败！", volley("noSuchEndpoint").failure);
	}

	@Test
	public void parsersNeedAnExplicitSuccess() {
		BaseJson json = new BaseJson();
		// An empty reply fails with errorMsg "暂无数据". "{}" also fails, because success must be
		// present and true.
		assertFalse(json.jsonVoidMethod(""));
		assertEquals("暂无数据", json.errorMsg);
		assertFalse(json.jsonVoidMethod("{}"));
		assertFalse(json.jsonVoidMethod("{\"success\":false,\"msg\":\"错\"}"));
		assertEquals("错", json.errorMsg);
		assertTrue(json.jsonVoidMethod("{\"success\":true}"));

		CommonJson common = new CommonJson();
		// awardsIndex selects from awards: index 1 of [5,10,20] gives 10. Index 3 is past the end,
		// so the parser returns null.
		Reward reward = common.jsonReward("{\"success\":true,\"awards\":[5,10,20],\"loginDays\":2,\"awardsIndex\":1}");
		assertEquals(10, reward.reward);
		assertEquals(2, reward.loginDays);
		assertFalse(reward.hadAwarded);
		assertNull(common.jsonReward("{\"success\":true,\"awards\":[5,10,20],\"awardsIndex\":3}"));
	}

	@Test
	public void usageLogIsKeptByTheBackend() {
		LogUtils.upCommonlogs(context(), "main", "ddl-test-log", "click", "ok", "7");
		// The log travels asynchronously, so the test waits until the backend holds an entry with
		// this controlId.
		waitFor(() -> backend().commonlogs().stream().anyMatch(l -> "ddl-test-log".equals(l.get("controlId"))));
		Map<String, String> log = backend().commonlogs().stream().filter(l -> "ddl-test-log".equals(l.get("controlId"))).findFirst().get();
		assertEquals("main", log.get("page"));
		// Each entry is expected to carry the page passed in and the app's ctype constant.
		assertEquals(Constant.ctype, log.get("ctype"));
	}
}
