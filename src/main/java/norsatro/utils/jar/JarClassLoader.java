package norsatro.utils.jar;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads classes from one jar file, with the application's loader as parent so the loaded
 * classes can implement the program's interfaces (e.g. SBUtils).
 */
public class JarClassLoader extends URLClassLoader {

    public JarClassLoader(String jarPath) throws MalformedURLException {
        super(new URL[]{new File(jarPath).toURI().toURL()}, JarClassLoader.class.getClassLoader());
    }

    @Override
    public Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        return super.loadClass(name, resolve);
    }
}
