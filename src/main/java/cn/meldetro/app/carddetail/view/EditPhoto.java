/*
 * Holds the measurements of a photo placed in the edit area: its source and scaled size, the area
 * size and four edge margins. All are floats that start at 0, and nothing here checks or derives
 * them. EditAnimationView reads only right_space and bottom_space, using them as the clamp margins
 * for the crop corners.
 */
package cn.meldetro.app.carddetail.view;

public class EditPhoto {

    /**
     * 原图片宽度
     */
    private float source_width = 0f;
    /**
     * 原图片高度
     */
    private float source_height = 0f;
    /**
     * 缩放后宽度
     */
    private float width = 0f;
    /**
     * 缩放后高度
     */
    private float height = 0f;

    /**
     * Size of the edit area; nothing here ties it to the scaled width or height.
     */
    private float editphoto_area_width = 0f;

    private float editphoto_area_height = 0f;

    private float left_space = 0f;

    /**
     * Used by EditAnimationView.checkPoint_X as the margin at both the left and right edges.
     */
    private float right_space = 0f;

    private float top_space = 0f;

    /**
     * Used by EditAnimationView.checkPoint_Y as the margin at both the top and bottom edges.
     */
    private float bottom_space = 0f;

    public float getSource_width() {
        return source_width;
    }

    public void setSource_width(float source_width) {
        this.source_width = source_width;
    }

    public float getSource_height() {
        return source_height;
    }

    public void setSource_height(float source_height) {
        this.source_height = source_height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getEditphoto_area_width() {
        return editphoto_area_width;
    }

    public void setEditphoto_area_width(float editphoto_area_width) {
        this.editphoto_area_width = editphoto_area_width;
    }

    public float getEditphoto_area_height() {
        return editphoto_area_height;
    }

    public void setEditphoto_area_height(float editphoto_area_height) {
        this.editphoto_area_height = editphoto_area_height;
    }

    public float getLeft_space() {
        return left_space;
    }

    public void setLeft_space(float left_space) {
        this.left_space = left_space;
    }

    public float getRight_space() {
        return right_space;
    }

    public void setRight_space(float right_space) {
        this.right_space = right_space;
    }

    public float getTop_space() {
        return top_space;
    }

    public void setTop_space(float top_space) {
        this.top_space = top_space;
    }

    public float getBottom_space() {
        return bottom_space;
    }

    public void setBottom_space(float bottom_space) {
        this.bottom_space = bottom_space;
    }

}
