/*
 * Plain holder for one grid cell: the path is fixed at construction, and only the check flag
 * changes, through taps and the select buttons of the folder screens.
 */
package jalritra.com.recoveraudiodeleted;

/**
 * One cell of a folder screen: a file path and whether it is checked.
 */
public class ImageObject {
    private final String path;
    private boolean check;

    public ImageObject(String path, boolean check) {
        this.path = path;
        this.check = check;
    }

    public String getPath() {
        return path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
