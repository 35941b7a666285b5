/*
 * Immutable drawer entry holding an id plus two resource ids, one for the icon string and one for
 * the title text.
 */
package ralravex.kelbil.LeftMenu;

public class DummyModel {

    int id;
    int iconRes;
    int text;

    public DummyModel(int id, int iconRes, int text) {
        this.id = id;
        this.iconRes = iconRes;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getText() {
        return text;
    }
}
