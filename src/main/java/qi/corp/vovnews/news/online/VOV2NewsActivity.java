/*
 * Binds VOVProgrammeListActivity to VOV2. The day button stays hidden, and getNews ignores any day
 * and always reads the category feed.
 */
package qi.corp.vovnews.news.online;

import java.util.List;

import qi.corp.vovnews.news.data.VOV2_NewsData;
import qi.corp.vovnews.news.dto.NewsDto;

public class VOV2NewsActivity extends VOVProgrammeListActivity {

	@Override
	protected boolean canChooseDay() {
		return false;
	}

	@Override
	protected List<NewsDto> getNews(int catId, String day) {
		return new VOV2_NewsData().GetNewsFromJson(catId);
	}

	@Override
	protected String getFileUrl(NewsDto item) {
		// VOV2_NewsData already made Folder the full encoded base and FileName encoded.
		return join(item.Folder, item.FileName);
	}
}
