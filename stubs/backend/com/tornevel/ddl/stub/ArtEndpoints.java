/*
 * Stand-in backend (not the real service): the art troupe (members' pictures, online applications
 * kept per user, the offline application pictures) from the seed's "art" section, and the baby
 * contest's part of the ads: whether the user applied to an ad's registActivityId, and each ad's
 * making-of pictures. The contest's applications and votes are events (EventEndpoints).
 */
package com.tornevel.ddl.stub;

import static com.tornevel.ddl.stub.StubBackend.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornevel.ddl.stub.StubBackend.Fail;
import com.tornevel.ddl.stub.StubBackend.Req;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

class ArtEndpoints {

	static class Pic {
		String file, desc = "";
		int width, height;
	}

	static class Seed {
		List<Pic> members;
		List<String> offline;
		/** ad id → its making-of pictures */
		Map<String, List<Pic>> makingOf;
	}

	private static final String[] FORM = { "name", "age", "sex", "city", "phone", "trainingClass" };

	static void install(StubBackend b) {
		State s = b.state;
		Seed seed = StubBackend.GSON.fromJson(s.seed.get("art"), Seed.class);
		// uid → the online application
		Map<String, JsonObject> applied = new HashMap<>();
		b.on("artTroupeMember", r -> paged("totalData", IntStream.range(0, seed.members.size()).mapToObj(i -> {
			Pic p = seed.members.get(i);
			return obj("id", String.valueOf(i + 1), "smallPic", b.fileUrl(p.file), "bigPic", b.fileUrl(p.file), "desc", p.desc,
					"smallPicWidth", p.width, "smallPicHeight", p.height);
		}).collect(Collectors.toList()), r));
		// Anyone not logged in has not applied.
		b.on("isSubmitOnlineUserInfo", r -> obj("isRigisted", applied.containsKey(r.get("uid")),
				"registInfo", applied.getOrDefault(r.get("uid"), new JsonObject())));
		b.on("submitOnlineUserInfo", r -> {
			String uid = s.user(r.get("uid")).uid;
			if (applied.containsKey(uid))
				throw new Fail("你已经报过名了");
			JsonObject info = new JsonObject();
			for (String key : FORM) {
				if (r.get(key).isEmpty())
					throw new Fail("请填写完整的报名信息");
				info.addProperty(key, r.get(key));
			}
			applied.put(uid, info);
			return new JsonObject();
		});
		b.on("getOfflineRegistInfo", r -> obj("totalData", seed.offline.stream().map(f -> obj("pic", b.fileUrl(f))).collect(Collectors.toList())));
		b.on("getOneAdvertisePics", r -> paged("pics", seed.makingOf.getOrDefault(r.get("advId"), List.of()).stream()
				.map(p -> obj("smallUrl", b.fileUrl(p.file), "bigUrl", b.fileUrl(p.file), "width", p.width, "height", p.height))
				.collect(Collectors.toList()), r));
		StubBackend.Handler ads = b.handler("getAllAdvertise");
		b.on("getAllAdvertise", r -> {
			JsonObject answer = ads.handle(r);
			for (JsonElement e : answer.getAsJsonArray("advertisements")) {
				JsonObject ad = e.getAsJsonObject();
				if (ad.has("registActivityId"))
					ad.addProperty("hasDone", b.events.hasDone(b.events.byId.get(ad.get("registActivityId").getAsString()), r.get("uid")));
			}
			return answer;
		});
	}

	/** The page "page" of the rows under key, with the page and the number of pages (pageNum). */
	private static JsonObject paged(String key, List<JsonObject> rows, Req r) {
		int n = Integer.parseInt(r.get("pageNum"));
		return obj(key, EventEndpoints.page(rows, r), "page", Integer.parseInt(r.get("page")), "pageNum", (rows.size() + n - 1) / n);
	}
}
