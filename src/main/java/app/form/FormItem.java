package app.form;

/**
 * A field of a server-driven form or list header: the screens keep their widgets in a map by field
 * id as FormItem and cast each back to its own type (a TextView, an image group) when a picker
 * returns its value.
 */
public interface FormItem {
}
