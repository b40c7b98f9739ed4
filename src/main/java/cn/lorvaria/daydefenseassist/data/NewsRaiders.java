package cn.lorvaria.daydefenseassist.data;

/**
 * One article in a list: its id (aid) and title.
 */
public class NewsRaiders {

    private String aid;
    private String title;

    public NewsRaiders(String aid, String title) {
        this.aid = aid;
        this.title = title;
    }

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }
}
