/*
 * Holds key, label and value strings plus a JSONArray of children. The children field is left out
 * of default serialization and written after the other fields as one string, then parsed back on
 * read, so writeObject and readObject must keep the same order.
 */
package com.dalmevio.mse.entity;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import org.json.JSONArray;
import org.json.JSONException;

public class LinkageEntity implements Serializable, ParserEntity {
	private transient JSONArray children;
	private String key;
	private String label;
	private String value;

	public JSONArray getChildren() { return children; }
	public void setChildren(JSONArray children) { this.children = children; }
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }

	// JSONArray is not Serializable, so children travel as their JSON text
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// A null array is written as a null object, which readObject turns back into null
		// children.
		out.writeObject(children == null ? null : children.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Must run before the extra readObject so the stream position matches the order
		// writeObject used.
		in.defaultReadObject();
		String json = (String) in.readObject();
		try {
			// Text that fails to parse becomes InvalidObjectException, so the whole read fails
			// instead of leaving children unset.
			children = json == null ? null : new JSONArray(json);
		} catch (JSONException e) {
			throw new InvalidObjectException(e.getMessage());
		}
	}
}
