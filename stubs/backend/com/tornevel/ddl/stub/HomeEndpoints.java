/*
 * Stand-in backend (not the real service): the personal centre's delivery address, password
 * change, message read marks and the point summary.
 */
package com.tornevel.ddl.stub;

import static com.tornevel.ddl.stub.StubBackend.obj;

import com.tornevel.ddl.stub.State.User;
import com.tornevel.ddl.stub.StubBackend.Fail;

class HomeEndpoints {

	static void install(StubBackend b) {
		State s = b.state;
		b.on("saveDeliveryAddress", r -> {
			User u = s.user(r.get("uid"));
			u.receivedName = r.get("receivedName");
			u.receivedAddress = r.get("receivedAddress");
			u.receivedPost = r.get("receivedPost");
			u.receivedPhone = r.get("receivedPhone");
			return obj("msg", "收货地址已保存");
		});
		b.on("changePassword", r -> {
			User u = s.user(r.get("uid"));
			if (!u.pwd.equals(r.get("oldPwd")))
				throw new Fail("原密码错误");
			u.pwd = r.get("newPwd");
			return obj("msg", "密码修改成功");
		});
		b.on("readMessage", r -> {
			State.Message m = s.user(r.get("uid")).messages.stream().filter(x -> x.id.equals(r.get("messageId")))
					.findFirst().orElseThrow(() -> new Fail("消息不存在"));
			m.readFlag = 1;
			return obj();
		});
		// ptValue counts every point earned; what is missing from the balance was spent.
		b.on("myPt", r -> {
			User u = s.user(r.get("uid"));
			return obj("pt", u.pt, "incomePt", u.ptValue, "consumePt", u.ptValue - u.pt);
		});
	}
}
