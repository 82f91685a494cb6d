/*
 * Serializable JAXB bean naming a file and an integer fileType, with three numbered class
 * constants offered as fileType values.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class FileToDownload extends EntityProperties implements Serializable{

    private static final long serialVersionUID = 1L;
    
    // values for fileType
    public static int FILE_TYPE_1=1;
    public static int FILE_TYPE_2=2;
    public static int FILE_TYPE_3=3;
    
    private String fileName;
    /**
     * The fileType field accepts any int; nothing limits it to the three constants above.
     */
    private int fileType;

    public FileToDownload() {
    }

    public FileToDownload(String fileName, int fileType) {
        this.fileName = fileName;
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }


}
