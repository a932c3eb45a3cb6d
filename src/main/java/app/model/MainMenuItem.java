package app.model;

/**
 * One row of the main menu (MainMenuAdapter): background, icon, title and the "new" badge text.
 */
public class MainMenuItem {
    public int background;
    public int icon;
    public String menu;
    public String menuNew;

    public MainMenuItem(int background, int icon, String menu, String menuNew, String extra) {
        this.background = background;
        this.icon = icon;
        this.menu = menu;
        this.menuNew = menuNew;
    }
}
