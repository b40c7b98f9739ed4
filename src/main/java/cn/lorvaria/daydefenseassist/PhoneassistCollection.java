package cn.lorvaria.daydefenseassist;

/**
 * 助手大全 (assistant collection) page: shows its name (the activity label) in the title bar.
 */
public class PhoneassistCollection extends BaseActivity {
}
