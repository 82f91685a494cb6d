/*
 * An XML root element that reports the outcome of an operation: a success flag, an error text and
 * an id. The no-argument constructor is the one JAXB uses, and it leaves a failure with empty text
 * and id -1.
 */
package norsatro.cloud.tmp;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class MobileResponse implements Serializable {
   /**
    * These defaults describe a failure with no id.
    */
   private boolean successfully = false;
   private String errorText = "";
   private long id = -1L;

   public MobileResponse() {
   }
   
   public MobileResponse(boolean successfully, String errorText, long id) {
      this.successfully = successfully;
      this.errorText = errorText;
      this.id = id;
   }
   
   

   public boolean isSuccessfully() {
      return successfully;
   }

   public void setSuccessfully(boolean successfully) {
      this.successfully = successfully;
   }

   public String getErrorText() {
      return errorText;
   }

   public void setErrorText(String errorText) {
      this.errorText = errorText;
   }

   public long getId() {
      return id;
   }

   public void setId(long id) {
      this.id = id;
   }
}
