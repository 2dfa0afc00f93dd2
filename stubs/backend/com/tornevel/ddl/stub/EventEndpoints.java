/*
 * Stand-in backend (not the real service): the events of the seed's "events" section, of type 1
 * (photo contest), 2 (vote; voteType 1 is a picture vote) and 4 (apply), with status 1 not started,
 * 2 running, 3 ended: their form fields and applicants, choices with counts and who voted, photos
 * with flowers and reports. A user's first part in an event (vote, application or photo) earns its pt.
 */
package com.tornevel.ddl.stub;

import static com.tornevel.ddl.stub.StubBackend.obj;
import static com.tornevel.ddl.stub.StubBackend.page;
import static com.tornevel.ddl.stub.StubBackend.points;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornevel.ddl.stub.State.User;
import com.tornevel.ddl.stub.StubBackend.Fail;
import com.tornevel.ddl.stub.StubBackend.Req;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class EventEndpoints {

	public static class Field {
		public int displayOrder, fieldType;
		public String fieldName, fieldDesc;
		public boolean isRequired;
	}

	public static class Choice {
		public String id, activityContent, pic = "";
		public int num;
	}

	public static class Pic {
		public String id, uid, file, picDesc = "";
		public int width, height, flowerNum;
		public long time;
		public Set<String> reports = new HashSet<>();
	}

	public static class Event {
		public String activityId, activityType, activityTitle, activityDetail = "", activityDetailRich = "",
				activityAddress = "", activityPic = "";
		public long activityStartdate, activityEndtime;
		public int voteType, status, pt;
		public List<Field> fields = new ArrayList<>();
		public List<Choice> chooseItems = new ArrayList<>();
		public List<Pic> pics = new ArrayList<>();
		/** uids, in the order they applied */
		public List<String> applicants = new ArrayList<>();
		/** uid → the choice voted for */
		public Map<String, String> votes = new HashMap<>();
		/** uid → the form sent: field name → text, or the stored file's name */
		public Map<String, Map<String, String>> forms = new HashMap<>();
	}

	public final Map<String, Event> byId = new LinkedHashMap<>();
	private final StubBackend b;
	private final State s;

	EventEndpoints(StubBackend backend) {
		b = backend;
		s = backend.state;
		for (Event e : StubBackend.GSON.fromJson(s.seed.get("events"), Event[].class))
			byId.put(e.activityId, e);
		b.on("getAllActivity", r -> obj("activities", page(byId.values().stream()
				.filter(e -> r.get("activityType").isEmpty() || e.activityType.equals(r.get("activityType")))
				.map(e -> row(e, r.get("uid"))).collect(Collectors.toList()), r)));
		b.on("myActivities", this::mine);
		b.on("activityDetail", r -> detail(event(r.get("activityId")), r));
		b.on("participateUploadPicType2", this::vote);
		b.on("participateUploadPicType4", this::apply);
		b.on("participateUploadPicType1", this::upload);
		b.on("registrationList", r -> obj("users", page(applicants(event(r.get("activityId"))), r)));
		b.on("sendFlower", r -> {
			s.user(r.get("uid"));
			Pic p = pic(r.get("picId"));
			p.flowerNum++;
			return obj("flowerNum", p.flowerNum);
		});
		b.on("reportPic", r -> {
			pic(r.get("picId")).reports.add(s.user(r.get("uid")).uid);
			return obj();
		});
	}

	/** Whether the user voted in, applied to or sent a photo to the event. */
	public boolean hasDone(Event e, String uid) {
		switch (e.activityType) {
		case "1":
			return e.pics.stream().anyMatch(p -> p.uid.equals(uid));
		case "2":
			return e.votes.containsKey(uid);
		default:
			return e.applicants.contains(uid);
		}
	}

	/** Type 1: the user's photos, newest first; other types: the events of the type the user took part in. */
	private JsonObject mine(Req r) {
		String uid = r.get("uid");
		if (r.get("activityType").equals("1")) {
			List<Pic> pics = byId.values().stream().flatMap(e -> e.pics.stream()).filter(p -> p.uid.equals(uid))
					.sorted(Comparator.comparingLong((Pic p) -> p.time).reversed()).collect(Collectors.toList());
			return obj("pics", page(pics.stream().map(this::picJson).collect(Collectors.toList()), r));
		}
		return obj("activities", page(byId.values().stream()
				.filter(e -> e.activityType.equals(r.get("activityType")) && hasDone(e, uid))
				.map(e -> row(e, uid)).collect(Collectors.toList()), r));
	}

	private JsonObject vote(Req r) {
		User u = s.user(r.get("uid"));
		Event e = running(r);
		if (e.votes.containsKey(u.uid))
			throw new Fail("你已经投过票了");
		Choice c = e.chooseItems.stream().filter(x -> x.id.equals(r.get("voteId"))).findFirst()
				.orElseThrow(() -> new Fail("没有这个选项"));
		int pt = award(e, u);
		c.num++;
		e.votes.put(u.uid, c.id);
		return points(detail(e, r), u, pt);
	}

	/** jsonInfo (when sent) holds the text fields, URL-encoded, and the file fields in the order of the "files" parts. */
	private JsonObject apply(Req r) {
		User u = s.user(r.get("uid"));
		Event e = running(r);
		if (e.applicants.contains(u.uid))
			throw new Fail("你已经报过名了");
		Map<String, String> form = new HashMap<>();
		if (!r.get("jsonInfo").isEmpty()) {
			JsonObject info = JsonParser.parseString(r.get("jsonInfo")).getAsJsonObject();
			for (JsonElement t : info.getAsJsonArray("textInfos")) {
				JsonObject o = t.getAsJsonObject();
				form.put(o.get("fieldName").getAsString(), URLDecoder.decode(o.get("fieldValue").getAsString(), StandardCharsets.UTF_8));
			}
			JsonArray files = info.getAsJsonArray("fileInfos");
			for (int i = 0; i < files.size(); i++)
				form.put(files.get(i).getAsJsonObject().get("fieldName").getAsString(), r.files().get(i == 0 ? "files" : "files" + i));
		}
		int pt = award(e, u);
		e.applicants.add(u.uid);
		e.forms.put(u.uid, form);
		return points(obj(), u, pt);
	}

	private JsonObject upload(Req r) {
		User u = s.user(r.get("uid"));
		Event e = running(r);
		Pic p = new Pic();
		p.id = "p" + (byId.values().stream().mapToInt(x -> x.pics.size()).sum() + 1);
		p.uid = u.uid;
		p.file = r.files().get("file");
		p.picDesc = r.get("picDesc");
		p.time = System.currentTimeMillis();
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(b.uploaded(p.file)));
			p.width = image.getWidth();
			p.height = image.getHeight();
		} catch (IOException x) {
			throw new Fail("图片无法读取");
		}
		int pt = award(e, u);
		e.pics.add(p);
		return points(obj(), u, pt);
	}

	private int award(Event e, User u) {
		if (hasDone(e, u.uid))
			return 0;
		s.award(u, e.pt);
		return e.pt;
	}

	private Event event(String id) {
		Event e = byId.get(id);
		if (e == null)
			throw new Fail("活动不存在");
		return e;
	}

	private Event running(Req r) {
		Event e = event(r.get("activityId"));
		if (e.status == 1)
			throw new Fail("活动还没有开始");
		if (e.status == 3)
			throw new Fail("活动已经结束");
		return e;
	}

	private Pic pic(String id) {
		return byId.values().stream().flatMap(e -> e.pics.stream()).filter(p -> p.id.equals(id)).findFirst()
				.orElseThrow(() -> new Fail("图片不存在"));
	}

	private JsonObject row(Event e, String uid) {
		return obj("activityId", e.activityId, "activityType", e.activityType, "voteType", e.voteType,
				"activityTitle", e.activityTitle, "activityDetail", e.activityDetail, "activityAddress", e.activityAddress,
				"activityStartdate", e.activityStartdate, "activityEndtime", e.activityEndtime,
				"activityPic", b.fileUrl(e.activityPic), "activityPicSmall", b.fileUrl(e.activityPic),
				"status", e.status, "hasDone", hasDone(e, uid));
	}

	/**
	 * personNum: the photos' senders (type 1), the votes (type 2) or the applicants. Photos come a page
	 * at a time, in picOrderType's order (2 most flowers, 3 newest, else as sent).
	 */
	private JsonObject detail(Event e, Req r) {
		String uid = r.get("uid");
		JsonObject d = row(e, uid);
		int votes = e.chooseItems.stream().mapToInt(c -> c.num).sum();
		d.addProperty("personNum", e.activityType.equals("1") ? e.pics.stream().map(p -> p.uid).distinct().count()
				: e.activityType.equals("2") ? votes : e.applicants.size());
		d.addProperty("activityDetailRich", e.activityDetailRich);
		d.add("fields", StubBackend.GSON.toJsonTree(e.fields));
		List<JsonObject> users = applicants(e);
		d.add("joinUser", StubBackend.GSON.toJsonTree(users.subList(0, Math.min(5, users.size()))));
		JsonArray choices = new JsonArray();
		for (Choice c : e.chooseItems)
			choices.add(obj("id", c.id, "activityContent", c.activityContent, "num", c.num,
					"rate", votes == 0 ? 0 : (double) c.num / votes, "pic", b.fileUrl(c.pic), "votedItem", c.id.equals(e.votes.get(uid))));
		d.add("chooseItems", choices);
		if (e.activityType.equals("1")) {
			List<Pic> pics = new ArrayList<>(e.pics);
			if (r.get("picOrderType").equals("2"))
				pics.sort(Comparator.comparingInt((Pic p) -> p.flowerNum).reversed());
			else if (r.get("picOrderType").equals("3"))
				pics.sort(Comparator.comparingLong((Pic p) -> p.time).reversed());
			d.add("pics", StubBackend.GSON.toJsonTree(page(pics.stream().map(this::picJson).collect(Collectors.toList()), r)));
		}
		return d;
	}

	/** The applicants, newest first. */
	private List<JsonObject> applicants(Event e) {
		List<JsonObject> users = new ArrayList<>();
		for (String uid : e.applicants) {
			User u = s.user(uid);
			users.add(0, obj("nickName", u.nickname, "headIcon", b.fileUrl(u.headIcon), "childSex", u.kid != null ? u.kid.kidGender : ""));
		}
		return users;
	}

	private JsonObject picJson(Pic p) {
		User u = s.user(p.uid);
		String url = b.fileUrl(p.file);
		return obj("id", p.id, "picId", p.id, "picUrl", url, "bigPicUrl", url, "picDesc", p.picDesc, "width", p.width,
				"height", p.height, "flowerNum", p.flowerNum, "nickname", u.nickname, "headIcon", b.fileUrl(u.headIcon));
	}
}
