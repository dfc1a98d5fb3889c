/*
 * Checks the data classes' public calls over loopback HTTP. Most tests call serve with STORE,
 * which holds four stations, two news categories and two articles, and compare each result with
 * values worked out from that store. For bodies the store cannot give, answer starts a second
 * HttpServer whose reply the test sets and points the HTTP proxy properties at it, so later calls
 * in the same test read that body instead. The canned server and its body belong to one test
 * instance, and stopCanned shuts the server after each test.
 */
package qi.corp.vovnews.news.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import qi.corp.vovnews.news.dto.CategoryDto;
import qi.corp.vovnews.news.dto.CategoryDto_THEM;
import qi.corp.vovnews.news.dto.NewsDto;
import qi.corp.vovnews.news.dto.NewsDto_THEM;
import qi.corp.vovnews.news.dto.ScheduleDto;
import qi.corp.vovnews.news.online.AppTest;

/**
 * The public calls of the data classes: full answers computed by the server replacement from the
 * store below; the bodies it cannot give from a well-formed store (an item that fails, a missing
 * array) come from a second loopback server that answers the body the test gives.
 */
public class DataFeedsTest extends AppTest {
	/**
	 * Two timestamps in the dd/MM/yyyy HH:mm form that netDate parses. Programme 1 of each station
	 * and article 7 get DAY1; programme 2 and article 8 get DAY2, so DAY2 is the newer one
	 * throughout.
	 */
	private static final String DAY1 = "14/12/2026 06:00", DAY2 = "15/12/2026 06:00";
	/**
	 * pageSize 1 puts exactly one item on each page, which is what the page-2 calls rely on. The
	 * stations get category ids 1 to 4, category 6 is the child of top-level 5, and article 8 is
	 * the only hot one.
	 */
	private static final String STORE = "{pageSize:1,stations:{" + station("VOV1", 1) + "," + station("VOV2", 2) + ","
			+ station("VOV3", 3) + "," + station("VOVTV", 4) + "},newsCategories:["
			+ "{id:5,parent:0,name:'Thời sự',description:'TS',url:'/ts',order:'1',image:'c.png'},"
			+ "{id:6,parent:5,name:'Xã hội',description:'XH',url:'/xh',order:'2',image:'d.png'}],"
			+ "articles:[" + article(7, DAY1, false) + "," + article(8, DAY2, true) + "]}";
	/**
	 * Id is a string here, so formatting it with a non-number gives an item that fails to parse
	 * while the others stay valid.
	 */
	private static final String CAT = "{Id:'%s',Name:'A',MobileImgUrl:'a',ImageUrlDefault:'a'}";

	/**
	 * Created by the first answer call in a test and reused by later ones, which only swap the
	 * body.
	 */
	private HttpServer canned;
	/**
	 * Volatile because the server's handler thread reads it while the test thread sets it between
	 * calls.
	 */
	private volatile String body;

	/** A station: one category, a schedule (24h00 never begins before now, so 00h00 is on air at any hour), two programmes. */
	private static String station(String s, int cat) {
		// The name keeps a literal %20 and the image path holds a slash and a space, so the
		// asserts can see which feeds decode or encode them. The schedule lists 24h00 before
		// 00h00, so checkSchedule can show that rows come back reordered.
		return "'" + s + "':{categories:[{id:" + cat + ",name:'" + s + "%20Thời sự',image:'UploadImages/a b.png'}],"
				+ "schedule:[{time:'24h00',title:'" + s + " sáng'},{time:'00h00',title:'" + s + " đêm'}],programmes:["
				+ programme(cat, 1, DAY1) + "," + programme(cat, 2, DAY2) + "]}";
	}

	private static String programme(int cat, int n, String date) {
		// Ids are cat * 10 + n, e.g. station 3, programme 2 gives 32. The four backslashes in the
		// Java literal become an escaped backslash in the JSON, so the parsed folder holds a
		// single backslash.
		return "{id:" + (cat * 10 + n) + ",category:" + cat + ",title:'Bản tin " + n + "',summary:'Tóm tắt',image:'p q.png',"
				+ "folder:'2026\\\\12',file:'a b.mp3',date:'" + date + "',duration:'05:00',views:9}";
	}

	private static String article(int id, String date, boolean hot) {
		// Every article sits in category 6, the child of 5, so a request for the parent only finds
		// them through its child.
		return "{id:" + id + ",category:6,title:'Tin " + id + "',description:'Mô tả',body:'Thân bài',author:'Lan',"
				+ "image:'a.png',date:'" + date + "',hot:" + hot + "}";
	}

	/** The news feeds give the store's image paths as URLs of the server itself. */
	private String image(String path) {
		// The port changes with every serve call, so the expected URL is built at assertion time.
		return "http://127.0.0.1:" + server.port() + "/" + path;
	}

	/** Points the app at a loopback server answering every request with this body (single quotes allowed), or 404 for null. */
	private void answer(String json) throws Exception {
		// Single quotes become double quotes so test bodies can be written inline; null makes
		// every request get a 404.
		body = json == null ? null : json.replace('\'', '"');
		if (canned == null) {
			// Port 0 lets the system pick a free port, which the proxy property below then reads
			// back.
			canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			canned.createContext("/", ex -> {
				byte[] b = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
				// A length of -1 sends the headers with no body; 200 responses declare the exact
				// byte count.
				ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
				if (b != null)
					ex.getResponseBody().write(b);
				// Closing the exchange ends the response, so the client does not wait for more
				// data.
				ex.close();
			});
			canned.start();
		}
		// These properties send the app's plain HTTP requests to the canned server whatever host
		// the feed URL names, and replace any proxy settings made earlier in the test.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(canned.getAddress().getPort()));
	}

	@After
	public void stopCanned() {
		if (canned != null)
			canned.stop(0);
	}

	/**
	 * Fails the test unless the list has exactly one element, then returns that element.
	 */
	private static <T> T only(List<T> list) {
		assertEquals(1, list.size());
		return list.get(0);
	}

	private static String netDate(String date) throws Exception {
		// The text is the parsed time in milliseconds, using the JVM's default time zone, followed
		// by a fixed +0700 suffix, in the form the article feeds are expected to return.
		return "/Date(" + new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(date).getTime() + "+0700)/";
	}

	/**
	 * mobileImgUrl is compared with the full URL the feed is expected to build.
	 */
	private static void checkCategory(CategoryDto c, int id, String name, String image) {
		assertEquals(id, c.id);
		assertEquals(name, c.name);
		assertEquals(image, c.mobileImgUrl);
	}

	@Test
	public void stationCategories() throws Exception {
		serve(STORE);
		// The list-returning feeds (VOV1, VOV3) give the name with %20 turned into a space, while
		// the array ones (VOV2, VOVTV) keep it. In image paths the slash becomes %2F and the space
		// %20, except for VOV3, whose image keeps only the file name.
		checkCategory(only(new VOV1_CategoryData().GetCategoryFromJson()), 1, "VOV1 Thời sự",
				"http://vov2.vn:8998/VOV1/UploadImages%2Fa%20b.png");
		CategoryDto[] vov2 = new VOV2_CategoryData().GetCategoryFromJson();
		assertEquals(1, vov2.length);
		checkCategory(vov2[0], 2, "VOV2%20Thời sự", "http://vov2.vn:8998/VOV2/UploadImages%2Fa%20b.png");
		checkCategory(only(new VOV3_CategoryData().GetCategoryFromJson()), 3, "VOV3 Thời sự", "http://media.vov3.vn/a b.png");
		CategoryDto[] tv = new VOVTV_CategoryData().GetCategoryFromJson();
		assertEquals(1, tv.length);
		checkCategory(tv[0], 4, "VOVTV%20Thời sự", "http://tv.news.example:2013/UploadImages/vovtv/UploadImages%2Fa%20b.png");

		// an item that fails: the list keeps the items before it; the array keeps its length, that slot on null
		String list = "[" + String.format(CAT, "1") + "," + String.format(CAT, "x") + "," + String.format(CAT, "3") + "]";
		// One body serves both feeds, each reading its own key; the second item's Id "x" is the
		// one that fails.
		answer("{VOV1_Categories:" + list + ",VOVTV_Categories:" + list + "}");
		// Item 3 is valid but missing too, so the list stops at the first failure.
		assertEquals(1, only(new VOV1_CategoryData().GetCategoryFromJson()).id);
		tv = new VOVTV_CategoryData().GetCategoryFromJson();
		// Slot 2 is null as well, although its item is valid: reading also stops at the failing
		// item, and the array keeps its full length.
		assertEquals(3, tv.length);
		assertEquals(1, tv[0].id);
		assertNull(tv[1]);
		assertNull(tv[2]);
		// no mobile image: the default one
		answer("{VOVTV_Categories:[{Id:'1',Name:'A',MobileImgUrl:'',ImageUrlDefault:'Images\\\\tv.png'}]}");
		// The backslash in ImageUrlDefault comes back as a slash in the URL.
		assertEquals("http://tv.news.example:2013/Images/tv.png", new VOVTV_CategoryData().GetCategoryFromJson()[0].mobileImgUrl);
		// a missing array: an empty list, a null array
		answer("{}");
		assertEquals(0, new VOV3_CategoryData().GetCategoryFromJson().size());
		assertNull(new VOV2_CategoryData().GetCategoryFromJson());
	}

	/**
	 * The 00h00 row comes first although the store lists 24h00 first, and the 24h00 row, now
	 * second, has id 2.
	 */
	private static void checkSchedule(List<ScheduleDto> rows, String station) {
		assertEquals(2, rows.size());
		assertEquals(station + " đêm", rows.get(0).title);
		assertEquals(2, rows.get(1).id);
		assertEquals("24h00", rows.get(1).timePublic);
		assertEquals(station + " sáng", rows.get(1).title);
	}

	/** Same loop as the categories: only the full answers. */
	@Test
	public void schedules() throws Exception {
		serve(STORE);
		checkSchedule(new VOV1_ScheduleData().GetScheduleFromJson(), "VOV1");
		checkSchedule(new VOV2_ScheduleData().GetScheduleFromJson(), "VOV2");
		checkSchedule(new VOV3_ScheduleData().GetScheduleFromJson(), "VOV3");
		checkSchedule(new VOVTV_ScheduleData().GetScheduleFromJson(), "VOVTV");
	}

	@Test
	public void programmeOnAir() throws Exception {
		serve(STORE);
		// The same two-row schedule takes three shapes: "time:title" pairs joined by ### for VOV1
		// and VOV3, a four-slot title/time array for VOV2, and a sentence naming the current and
		// next programme for VOVTV.
		assertEquals("00h00:VOV1 đêm###24h00:VOV1 sáng", new VOV1_CurrentScheduleData().GetCurrentSchedule());
		assertArrayEquals(new String[] { "VOV2 đêm", "00h00", "VOV2 sáng", "24h00" },
				new VOV2_CurrentScheduleData().GetCurrentSchedule());
		assertEquals("00h00:VOV3 đêm###24h00:VOV3 sáng", new VOV3_CurrentScheduleData().GetCurrentSchedule());
		assertEquals("Bạn đang xem chương trình: VOVTV đêm; Chương trình tiếp theo: 24h00:VOVTV sáng",
				new VOVTV_CurrentScheduleData().VOVTV_GetCurrentSchedule());

		// a key missing: the string is empty; the slots from that key on stay null
		answer("{VOV1_CurrentScheduleOnline:{giophat1:'1',dangphat:'A',giophat2:'2'},VOV2_CurrentScheduleOnline:{Ctdangphat:'A'}}");
		// The VOV1 object lacks a key the feed reads, so the whole result is empty even though
		// some keys are present.
		assertEquals("", new VOV1_CurrentScheduleData().GetCurrentSchedule());
		assertArrayEquals(new String[] { "A", null, null, null }, new VOV2_CurrentScheduleData().GetCurrentSchedule());
		// the object missing
		answer("{}");
		assertEquals("", new VOVTV_CurrentScheduleData().VOVTV_GetCurrentSchedule());
		// new String[4] holds four nulls, which is what an empty answer gives.
		assertArrayEquals(new String[4], new VOV2_CurrentScheduleData().GetCurrentSchedule());
	}

	/** Folder, FileName, Summary and ImageUrl as sent (VOV1, VOV3, by category and by day). */
	private static void checkRaw(NewsDto n, int id) {
		assertEquals(id, n.id);
		// id % 10 is the programme number, e.g. 32 gives "Bản tin 2".
		assertEquals("Bản tin " + id % 10, n.title);
		assertEquals("Tóm tắt", n.summary);
		assertEquals("p q.png", n.imageUrl);
		assertEquals("2026\\12", n.Folder);
		assertEquals("a b.mp3", n.FileName);
	}

	/** Same loop as the categories: only the full answers. */
	@Test
	public void programmes() throws Exception {
		serve(STORE);
		List<NewsDto> vov1 = new VOV1_NewsData().GetNewsFromJson(1);
		assertEquals(2, vov1.size());
		// Index 1 is programme 11 (DAY1), so the station lists put the newer DAY2 programme first.
		checkRaw(vov1.get(1), 11);
		// A day search returns only the programme dated that day.
		checkRaw(only(new VOV1_Search_NewsData_By_Date().GetNewsAndSearchFromJson(1, "14/12/2026")), 11);
		List<NewsDto> vov3 = new VOV3_NewsData().GetNewsFromJson(3);
		assertEquals(2, vov3.size());
		checkRaw(vov3.get(0), 32);
		checkRaw(only(new VOV3_Search_NewsData_By_Date().GetNewsAndSearchFromJson(3, "15/12/2026")), 32);

		List<NewsDto> vov2 = new VOV2_NewsData().GetNewsFromJson(2);
		assertEquals(2, vov2.size());
		NewsDto n = vov2.get(0);
		assertEquals(22, n.id);
		assertEquals("Bản tin 2", n.title);
		// VOV2 builds the folder on a fixed host, with the backslash turned into a slash; it
		// encodes the file name and leaves summary unset.
		assertEquals("http://vov2.vn:1953/vov2/2026/12", n.Folder);
		assertEquals("a%20b.mp3", n.FileName);
		assertNull(n.summary);

		List<NewsDto> tv = new VOVTV_NewsData().GetNewsFromJson(4);
		assertEquals(2, tv.size());
		n = tv.get(1);
		assertEquals(41, n.id);
		assertEquals("Bản tin 1", n.title);
		assertEquals("2026\\12", n.Folder);
		assertEquals("Tóm tắt", n.summary);
		// VOVTV builds the image URL on a fixed host with the space encoded, and gives lastUpdate
		// as time before day.
		assertEquals("http://media.example:2013/UploadImages/vovtv/p%20q.png", n.imageUrl);
		assertEquals("05:00", n.videoDuration);
		assertEquals(9, n.readTime);
		assertEquals("06:00 14/12/2026", n.lastUpdate);
		assertEquals("a%20b.mp3", n.FileName);
	}

	@Test
	public void newsCategories() throws Exception {
		serve(STORE);
		// The object feed keeps only top-level category 5; the child feed for 5 gives 6.
		checkCategory(only(new VOVNews_CategoryData().GetCategoryFromJson()), 5, "Thời sự", image("c.png"));
		checkCategory(only(new VOVNews_ChildCategory().GetCategoryFromJson(5)), 6, "Xã hội", image("d.png"));
		List<CategoryDto_THEM> all = new VOVNews_CategoryAsynData().execute().get();
		assertEquals(2, all.size());
		CategoryDto_THEM c = all.get(1);
		assertEquals(6, c.id);
		assertEquals("Xã hội", c.name);
		assertEquals("XH", c.description);
		assertEquals("/xh", c.realUrl);
		assertEquals("2", c.order);
		assertEquals(image("d.png"), c.avatar);
		// The array feed gives both categories. Child 6 has level 2 and parent 5, both as strings.
		assertEquals("2", c.level);
		assertEquals("5", c.parentID);

		// an item that fails in the array feed: the items before it are kept
		answer("[{ZoneID:'1',Title:'A',Description:'',RealUrl:'',Order:'',Avatar:'',Level:'1',ParentID:'0'},{ZoneID:'x'}]");
		// Only the item before the failing one is kept.
		assertEquals(1, new VOVNews_CategoryAsynData().execute().get().size());
		// a missing array: null from the object feed, an empty list from the array feed
		answer("{}");
		// For the same empty object, the two category feeds differ: null from the object feed, an
		// empty list from the array feed.
		assertNull(new VOVNews_CategoryData().GetCategoryFromJson());
		assertEquals(0, new VOVNews_CategoryAsynData().execute().get().size());
	}

	private void checkContent(NewsDto n, int id, String date) {
		assertEquals(id, n.id);
		assertEquals("Tin " + id, n.title);
		assertEquals("Mô tả", n.summary);
		assertEquals(image("a.png"), n.imageUrl);
		// Only the first ten characters of the date (the day) are appended after the fixed "Cập
		// nhật:06:00," prefix.
		assertEquals("Cập nhật:06:00," + date.substring(0, 10), n.lastUpdate);
		assertEquals("Lan", n.author);
	}

	/** The station-host news feeds; same loop as the categories: only the full answers. */
	@Test
	public void stationHostArticles() throws Exception {
		serve(STORE);
		List<NewsDto> list = new VOVNews_ContentData().GetNewsFromJson(6);
		assertEquals(2, list.size());
		// Newest first: article 8 (DAY2) comes before 7.
		checkContent(list.get(0), 8, DAY2);
		// With one article a page, page 2 of category 6 is the older article, 7.
		checkContent(only(new VOVNews_ContentData().GetNewsFromJsonByPage(6, 2)), 7, DAY1);
		// Only article 8 is marked hot.
		checkContent(only(new VOVNews_HotNewsData().GetHotNewsFromJson()), 8, DAY2);
	}

	private void checkZone(NewsDto_THEM n, int id, String date) throws Exception {
		assertEquals(id, n.DistributionID);
		assertEquals("Tin " + id, n.title);
		assertEquals("Mô tả", n.Description);
		assertEquals(image("a.png"), n.Avatar);
		// OriginUrl is built from the id, not read from the store.
		assertEquals("/tinbai/" + id + ".vov", n.OriginUrl);
		assertEquals(netDate(date), n.DistributionDate);
	}

	@Test
	public void articleHostArticles() throws Exception {
		serve(STORE);
		List<NewsDto_THEM> list = new Chuyenmu_phantrangtrong().GetNewsFromPage(6);
		assertEquals(2, list.size());
		// Newest first, so index 1 is the older article, 7.
		checkZone(list.get(1), 7, DAY1);
		// the parent category holds its child's articles; page 2 of one a page
		checkZone(only(new Chuyenmu_phantrangtrong().GetNewsFromJsonByPage(5, 2)), 7, DAY1);
		list = new VOVNews_ContentAsynData().execute(6).get();
		assertEquals(2, list.size());
		checkZone(list.get(0), 8, DAY2);
		// The detail call returns one object whose fields come from the article with that id.
		NewsDto_THEM d = new VOVNews_ContentDetailData().GetNewsFromJson(7);
		assertEquals("Tin 7", d.title);
		assertEquals("Lan", d.Author);
		assertEquals("Thân bài", d.Body);
		assertEquals("Mô tả", d.Description);
		assertEquals(image("a.png"), d.Avatar);
		assertEquals(netDate(DAY1), d.DistributionDate);

		// an article without AvatarDescription is still read whole
		answer("{Title:'A',Description:'D',Avatar:'a.png',DistributionDate:'',Author:'Lan',Body:'B'}");
		d = new VOVNews_ContentDetailData().GetNewsFromJson(7);
		assertEquals("a.png Lan B", d.Avatar + " " + d.Author + " " + d.Body);

		// an item that fails, and no Count: the items before it are still parsed
		answer("{Items:[{DistributionID:'1',Title:'A',Description:'',Avatar:'',OriginUrl:'',DistributionDate:''},{DistributionID:'x'}]}");
		// Without a Count key, reading still goes on to the items, and stops at the one that
		// fails.
		assertEquals(1, new Chuyenmu_phantrangtrong().GetNewsFromJsonByPage(5, 1).size());
		// Items empty or missing: the task gives null
		answer("{Count:0,Items:[]}");
		assertNull(new VOVNews_ContentAsynData().execute(6).get());
		answer("{}");
		assertNull(new VOVNews_ContentAsynData().execute(6).get());
	}

	/** A second call on the same instance asks for its own URL, not one piled onto the first call's. */
	@Test
	public void secondCallOnSameInstance() throws Exception {
		serve(STORE);
		// Each instance is called twice: first with other arguments, then with ones whose answer
		// is known. A match shows that the first call left nothing behind in the request the
		// second one makes.
		Chuyenmu_phantrangtrong zone = new Chuyenmu_phantrangtrong();
		zone.GetNewsFromJsonByPage(5, 1);
		zone.GetNewsFromPage(5);
		assertEquals(7, only(zone.GetNewsFromJsonByPage(5, 2)).DistributionID);
		assertEquals(2, zone.GetNewsFromPage(6).size());
		VOVNews_ContentData content = new VOVNews_ContentData();
		content.GetNewsFromJsonByPage(6, 1);
		assertEquals(7, only(content.GetNewsFromJsonByPage(6, 2)).id);
		VOV1_NewsData vov1 = new VOV1_NewsData();
		// Category 9 matches no station category; the following call for 1 must still give both
		// programmes.
		vov1.GetNewsFromJson(9);
		assertEquals(2, vov1.GetNewsFromJson(1).size());
		VOV1_Search_NewsData_By_Date vov1Day = new VOV1_Search_NewsData_By_Date();
		vov1Day.GetNewsAndSearchFromJson(2, "15/12/2026");
		assertEquals(11, only(vov1Day.GetNewsAndSearchFromJson(1, "14/12/2026")).id);
	}

	@Test
	public void failedRequests() throws Exception {
		serve(STORE);
		// 404 from the server replacement (no such article), then from any feed: JSONParser gives an empty
		// object (Chuyenmu_phantrangtrong's Count catch takes only a JSONException), JSONParser_object an empty array
		assertNull(new VOVNews_ContentDetailData().GetNewsFromJson(9));
		// From here every request gets a 404 from the canned server.
		answer(null);
		assertEquals(0, new VOV1_CategoryData().GetCategoryFromJson().size());
		assertNull(new VOVNews_CategoryData().GetCategoryFromJson());
		assertEquals(0, new VOVNews_CategoryAsynData().execute().get().size());
		assertEquals(0, new Chuyenmu_phantrangtrong().GetNewsFromPage(5).size());
		// no server at the proxy's port
		canned.stop(0);
		canned = null;
		assertEquals(0, new VOV1_CategoryData().GetCategoryFromJson().size());
		assertNull(new VOVNews_CategoryData().GetCategoryFromJson());
		assertEquals(0, new VOVNews_CategoryAsynData().execute().get().size());
		assertEquals(0, new Chuyenmu_phantrangtrong().GetNewsFromPage(5).size());
	}
}
