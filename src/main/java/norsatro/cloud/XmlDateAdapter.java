/*
 * Converts between java.util.Date and text in yyyy-MM-dd'T'HH:mm:ss form for JAXB, passing null
 * through unchanged in both directions.
 */
package norsatro.cloud;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class XmlDateAdapter extends XmlAdapter<String, Date> {
    /**
     * This formatter belongs to the adapter instance. The pattern carries no zone, so it reads and
     * writes times in the JVM default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss");


    public Date parseDate(String v) throws Exception {
        return dateFormat.parse(v);

    }


    public String formatDate(Date v) throws Exception {
        return dateFormat.format(v);
    }

    @Override
    public String marshal(Date value) throws Exception {
        return value == null ? null : formatDate(value);
    }

    @Override
    public Date unmarshal(String value) throws Exception {
        return value == null ? null : parseDate(value);
    }
}
