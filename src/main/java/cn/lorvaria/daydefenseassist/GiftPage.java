package cn.lorvaria.daydefenseassist;

/**
 * 礼包中心 (gifts) page: shows its name (the activity label) in the title bar.
 */
public class GiftPage extends BaseActivity {
}
