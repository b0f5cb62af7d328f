package info.techno.textgramapp.model;

/**
 * One row of the photo table: its id and the saved image bytes.
 */
public class DBModel {

    private int id;
    private byte[] image;

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public byte[] getImage() {
        return image;
    }
}
