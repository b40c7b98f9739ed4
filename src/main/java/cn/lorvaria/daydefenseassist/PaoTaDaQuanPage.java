package cn.lorvaria.daydefenseassist;

/**
 * 炮塔大全 (towers) page: shows its name (the activity label) in the title bar.
 */
public class PaoTaDaQuanPage extends BaseActivity {
}
