/*
 * Plain mutable record of one programme's id, publication time text and title.
 */
package qi.corp.vovnews.news.dto;

/**
 * Holder for one programme of a station's schedule.
 */
public class ScheduleDto {
	public int id;

	public String timePublic;

	public String title;
}
