/*
 * Stand-in backend (not the real service): what the app's start, the splash and the main screen ask
 * for (web pages' addresses, start picture, ads, messages) and the usage log.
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
			return obj();
		});
		b.on("getStartPic", r -> obj("path", b.fileUrl(s.startPics.getOrDefault(r.get("widthToHeight"), s.startPics.get("16:9"))),
				"outUrl", b.fileUrl(s.startUrl)));
		// jumpType 3 and 4 carry a page of the stand-in as their URL; hasDone: the user applied to registActivityId.
		b.on("getAllAdvertise", r -> {
			JsonArray ads = new JsonArray();
			for (JsonObject ad : s.ads) {
				JsonObject a = ad.deepCopy();
				a.addProperty("pic", b.fileUrl(ad.get("pic").getAsString()));
				if (ad.get("jumpType").getAsInt() >= 3)
					a.addProperty("jumpParamOrUrl", b.fileUrl(ad.get("jumpParamOrUrl").getAsString()));
				if (ad.has("registActivityId"))
					a.addProperty("hasDone", b.events.hasDone(b.events.byId.get(ad.get("registActivityId").getAsString()), r.get("uid")));
				ads.add(a);
			}
			return obj("advertisements", ads);
		});
		// The web pages the app opens, each a page of the stand-in; html5UrlPrex is the address of its files.
		b.on("getSystemInfo", r -> obj("lotteryUrl", obj("url", b.fileUrl("lottery.html")),
				"artHelpUrl", obj("officeDynamicUrl", b.fileUrl("art_news.html"), "art", b.fileUrl("art_intro.html"),
						"artCourse", b.fileUrl("art_course.html"), "artTeacher", b.fileUrl("art_teacher.html")),
				"clueUrl", obj("clueUrl", b.fileUrl("clue_intro.html")),
				"html5UrlPrex", obj("html5UrlPrex", "http://127.0.0.1:" + b.getListeningPort() + "/files/")));
		// Anyone not logged in has no messages.
		b.on("myMessage", r -> {
			State.User u = s.find(r.get("uid"));
			return obj("messages", u != null ? u.messages : List.of());
		});
	}
}
