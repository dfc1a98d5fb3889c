/*
 * A bare View subclass with only the attribute-set constructor, adding no drawing, measuring or
 * touch handling of its own.
 */
package qi.corp.vovnews.news.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Declared as a field type by the home screen; nothing creates or calls it.
 */
public class HorizontalListView extends View {

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
