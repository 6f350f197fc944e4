/*
 * Name and value pair for log lines; toString renders it as name=value, and a null part shows as
 * null.
 */
package logging;

public class LogField {
    public final String name;
    public final String value;

    public LogField(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
