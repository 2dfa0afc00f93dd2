/*
 * Stand-in backend (not the real service): the English lessons (grades, books, modules, items with
 * their audio files), the user's listening seconds per day with points per full minute, the share
 * reward (once a day) and the requests for teaching material.
 */
package com.tornevel.ddl.stub;

import static com.tornevel.ddl.stub.StubBackend.obj;
import static com.tornevel.ddl.stub.StubBackend.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornevel.ddl.stub.State.User;
import com.tornevel.ddl.stub.StubBackend.Fail;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LearningEndpoints {

	static class Item {
		String itemId, itemName, file;
		int page, duration;
	}

	static class Module {
		String moduleName;
		List<Item> items;
	}

	static class Book {
		String bookId, bookName, bookPic, bookVDesc, bookDateDesc;
		List<Module> modules;
	}

	static class Grade {
		String gradeId, gradeDesc, gradePic;
		List<Book> books;
	}

	public static class Seed {
		int sharePt, minutePt;
		List<Grade> grades;
		/** uid → day (yyyy-MM-dd) → seconds listened */
		public Map<String, TreeMap<String, Integer>> spendTime;
	}

	/** The seed's section, spendTime kept up to date. */
	public final Seed seed;
	/** Each request: uid, book and the stored names of its photos. */
	public final List<JsonObject> teachMat = new ArrayList<>();
	/** uid → the day of the last rewarded share */
	private final Map<String, String> shareDay = new HashMap<>();

	LearningEndpoints(StubBackend b) {
		seed = StubBackend.GSON.fromJson(b.state.seed.get("learning"), Seed.class);
		State s = b.state;
		b.on("gradeAndbook", r -> {
			JsonArray grades = new JsonArray();
			for (Grade g : seed.grades) {
				JsonArray books = new JsonArray();
				for (Book k : g.books)
					books.add(obj("bookId", k.bookId, "bookName", k.bookName, "bookPic", b.fileUrl(k.bookPic),
							"bookVDesc", k.bookVDesc, "bookDateDesc", k.bookDateDesc));
				grades.add(obj("gradeId", g.gradeId, "gradeDesc", g.gradeDesc, "gradePic", b.fileUrl(g.gradePic), "books", books));
			}
			return obj("gradesAndBooks", grades);
		});
		b.on("getModuleAndSongs", r -> {
			Book book = seed.grades.stream().flatMap(g -> g.books.stream()).filter(k -> k.bookId.equals(r.get("bookId")))
					.findFirst().orElseThrow(() -> new Fail("没有这本书"));
			JsonArray modules = new JsonArray();
			for (Module m : book.modules) {
				JsonArray items = new JsonArray();
				for (Item i : m.items)
					items.add(obj("itemId", i.itemId, "page", i.page, "itemName", i.itemName, "duration", i.duration,
							"fileUrl", b.fileUrl(i.file), "fileSize", String.valueOf(b.fileLength(i.file))));
				modules.add(obj("moduleName", m.moduleName, "items", items));
			}
			return obj("modules", modules);
		});
		// Points for each full minute the day's total passes; nobody logged in gets nothing recorded.
		b.on("engSpendTime", r -> {
			User u = s.find(r.get("uid"));
			if (u == null)
				return obj("currentPt", 0);
			Map<String, Integer> mine = seed.spendTime.computeIfAbsent(u.uid, k -> new TreeMap<>());
			int before = mine.getOrDefault(today(), 0);
			int after = before + Integer.parseInt(r.get("engStuSeconds"));
			mine.put(today(), after);
			int pt = (after / 60 - before / 60) * seed.minutePt;
			s.award(u, pt);
			return obj("currentPt", pt);
		});
		b.on("engShare", r -> {
			User u = s.user(r.get("uid"));
			int pt = today().equals(shareDay.put(u.uid, today())) ? 0 : seed.sharePt;
			s.award(u, pt);
			return obj("currentPt", pt);
		});
		// Newest day first.
		b.on("userEngSpendTime", r -> {
			User u = s.user(r.get("uid"));
			List<Map.Entry<String, Integer>> all = new ArrayList<>(seed.spendTime.getOrDefault(u.uid, new TreeMap<>()).descendingMap().entrySet());
			JsonArray data = new JsonArray();
			for (Map.Entry<String, Integer> e : page(all, r))
				data.add(obj("date", e.getKey(), "seconds", e.getValue()));
			return obj("data", data, "totalSeconds", all.stream().mapToInt(Map.Entry::getValue).sum());
		});
		b.on("askForTeachMat", r -> {
			if (r.get("book").isEmpty() || r.files().isEmpty())
				throw new Fail("请填写书本名并上传照片");
			teachMat.add(obj("uid", r.get("uid"), "book", r.get("book"), "files", new ArrayList<>(r.files().values())));
			return obj();
		});
	}

	private static String today() {
		return LocalDate.now().toString();
	}
}
