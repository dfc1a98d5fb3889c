/*
 * Binds VOVProgrammeListActivity to VOV1. With no day it reads the category's feed, with a day it
 * runs the by-date search, and recording URLs come from mediaUrl on the station's file base.
 */
package qi.corp.vovnews.news.online;

import java.util.List;

import qi.corp.vovnews.news.data.VOV1_NewsData;
import qi.corp.vovnews.news.data.VOV1_Search_NewsData_By_Date;
import qi.corp.vovnews.news.dto.NewsDto;

public class VOV1NewsActivity extends VOVProgrammeListActivity {

	@Override
	protected List<NewsDto> getNews(int catId, String day) {
		if (day == null)
			return new VOV1_NewsData().GetNewsFromJson(catId);
		return new VOV1_Search_NewsData_By_Date().GetNewsAndSearchFromJson(
				catId, day);
	}

	@Override
	protected String getFileUrl(NewsDto item) {
		// VOV1's files sit on the vov2.vn host beside its images, as VOV2's do under vov2.
		return mediaUrl("http://vov2.vn:1953/vov1/", item);
	}
}
