/*
 * Holds one result item: content text, an int position and an image path.
 */
package com.dalmevio.mse.entity;

import java.io.Serializable;

public class ResultEntity implements Serializable,ParserEntity{
    private String content;
    private int position;
    private String imagePath;

    public String getContent() {
        return content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getPosition() {
        return position;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // Wraps content and imagePath in single quotes and prints position bare. A null string
        // shows as null inside the quotes, for example content='null'.
        return "ResultEntity{"
                + "content='" + content + '\''
                + ", position=" + position
                + ", imagePath='" + imagePath + '\''
                + '}';
    }
}
