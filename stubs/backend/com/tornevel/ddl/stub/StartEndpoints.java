/*
 * Stand-in backend (not the real service): what the splash and the main screen ask for (start
 * picture, ads, messages) and the usage log.
 */
package com.tornevel.ddl.stub;

import static com.tornevel.ddl.stub.StubBackend.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class StartEndpoints {

	static void install(StubBackend b) {
		State s = b.state;
		b.on("commonlogs", r -> {
			s.logs.add(r.p());
			return new JsonObject();
		});
		b.on("getStartPic", r -> obj("path", b.fileUrl(s.startPics.getOrDefault(r.get("widthToHeight"), s.startPics.get("16:9"))),
				"outUrl", b.fileUrl(s.startUrl)));
		// jumpType 3 and 4 carry a page of the stand-in as their URL.
		b.on("getAllAdvertise", r -> {
			JsonArray ads = new JsonArray();
			for (JsonObject ad : s.ads) {
				JsonObject a = ad.deepCopy();
				a.addProperty("pic", b.fileUrl(ad.get("pic").getAsString()));
				if (ad.get("jumpType").getAsInt() >= 3)
					a.addProperty("jumpParamOrUrl", b.fileUrl(ad.get("jumpParamOrUrl").getAsString()));
				ads.add(a);
			}
			return obj("advertisements", ads);
		});
		// Anyone not logged in has no messages.
		b.on("myMessage", r -> obj("messages", s.users.stream().filter(u -> u.uid.equals(r.get("uid"))).findFirst()
				.map(u -> u.messages).orElse(List.of())));
	}
}
