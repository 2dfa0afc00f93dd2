/*
 * Stand-in backend (not the real service): the art troupe (members' pictures, online applications
 * kept per user, the offline application pictures) from the seed's "art" section, and each baby
 * contest ad's making-of pictures. The contest's applications and votes are events (EventEndpoints).
 */
package com.tornevel.ddl.stub;

import static com.tornevel.ddl.stub.StubBackend.obj;
import static com.tornevel.ddl.stub.StubBackend.paged;

import com.google.gson.JsonObject;
import com.tornevel.ddl.stub.StubBackend.Fail;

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
				"registInfo", applied.getOrDefault(r.get("uid"), obj())));
		b.on("submitOnlineUserInfo", r -> {
			String uid = s.user(r.get("uid")).uid;
			if (applied.containsKey(uid))
				throw new Fail("你已经报过名了");
			JsonObject info = obj();
			for (String key : FORM) {
				if (r.get(key).isEmpty())
					throw new Fail("请填写完整的报名信息");
				info.addProperty(key, r.get(key));
			}
			applied.put(uid, info);
			return obj();
		});
		b.on("getOfflineRegistInfo", r -> obj("totalData", seed.offline.stream().map(f -> obj("pic", b.fileUrl(f))).collect(Collectors.toList())));
		b.on("getOneAdvertisePics", r -> paged("pics", seed.makingOf.getOrDefault(r.get("advId"), List.of()).stream()
				.map(p -> obj("smallUrl", b.fileUrl(p.file), "bigUrl", b.fileUrl(p.file), "width", p.width, "height", p.height))
				.collect(Collectors.toList()), r));
	}
}
