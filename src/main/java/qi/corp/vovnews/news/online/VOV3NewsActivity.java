/*
 * Binds VOVProgrammeListActivity to VOV3. It reads the category feed when no day is set and runs
 * the by-date search for a chosen day; recording URLs come from mediaUrl on the station's media
 * base.
 */
package qi.corp.vovnews.news.online;

import java.util.List;

import qi.corp.vovnews.news.data.VOV3_NewsData;
import qi.corp.vovnews.news.data.VOV3_Search_NewsData_By_Date;
import qi.corp.vovnews.news.dto.NewsDto;

public class VOV3NewsActivity extends VOVProgrammeListActivity {

	@Override
	protected List<NewsDto> getNews(int catId, String day) {
		if (day == null)
			return new VOV3_NewsData().GetNewsFromJson(catId);
		return new VOV3_Search_NewsData_By_Date().GetNewsAndSearchFromJson(
				catId, day);
	}

	@Override
	protected String getFileUrl(NewsDto item) {
		// VOV3's uploaded files are on its media host (see VOV3_CategoryData).
		return mediaUrl("http://media.vov3.vn/", item);
	}
}
