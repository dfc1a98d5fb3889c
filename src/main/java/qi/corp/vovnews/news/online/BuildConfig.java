package qi.corp.vovnews.news.online;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
