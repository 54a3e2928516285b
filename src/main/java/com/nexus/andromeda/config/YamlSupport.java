package com.nexus.andromeda.config;

import java.io.File;
import java.util.Map;
import java.util.Scanner;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

/**
 * This class wrap the support within SnakeYAML to make our life easy.
 * 
 * For example, general accesses to YAML data by name is always possible.
 * 
 * Basic access to a file by name, or using a raw buffer, to generate key/value pairs is done.
 * Also some support to handle property substitutions within a path.
 * 
 *
 */
public class YamlSupport {
    
    private String _pathToFile = "";
    private String _contentsOfFile = "";
    private Yaml _y = null;                 // Yaml file handle.
    private Map<String, Object> _map = null;    // Generic KeyValue tolerates any Yaml
    private DumperOptions _dumpOptions  = null; // We have in case we need it.


    /**
     * This constructor sets up a YAML knowledge of some buffer content.
     * It may be an entire slurped in file, or just a snippet of YAML
     * like a few lines not in a collection.
     * 
     * @param pathOrContents    Either the pathname of the config file, or the buffer to decode
     * @param isFile            If true, first argument is a file, else it's contents of a yaml snippet.
     * 
     */
    public YamlSupport(String pathOrContents, boolean isFile) throws Exception {

        /*
         * We get the config YAML in either FULL PATH NAME format, or we get actual contents
         */
        if (isFile) {
            // Existence is checked first so that a missing file fails with "File not found" rather
            // than a read error.
            if (!(new File(pathOrContents)).exists()) { 
                log("Cannot instantiate YamlUtils with NON-EXISTING file = " + pathOrContents);
                throw new Exception("File not found");
            }
            
            _pathToFile = pathOrContents;
            try (Scanner scanner = new Scanner(new File(_pathToFile))) {
                // The \Z delimiter (end of input) makes next() return the whole file as one token.
                // An empty file makes next() throw, and that is reported as a read error.
                _contentsOfFile = scanner.useDelimiter("\\Z").next();
            }
            catch (Exception e) {
                log("Error reading config file = " + e.toString());
                throw new Exception("Error reading config file.");
            }
        }
        else {
            // This label is only used in log messages.
            _pathToFile = "(input buffer)";
            _contentsOfFile = pathOrContents;
        }

    }
    
    /**
     * Read all the config info from the YML config file.
     * 
     * The design point here is to allow the top level things to just be static Strings,
     * and then go get the Sub-Collections by name as lists/key/value like.
     */
    @SuppressWarnings("unchecked")
    public Object get(String name) {
                 
        // Parsing is lazy and done at most once. _y is set before load(), so a failed parse is not
        // retried on later calls.
        if ( _y == null ) {
            try {
                _dumpOptions = new DumperOptions();
                _dumpOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
                _dumpOptions.setIndent(4);
                _dumpOptions.setCanonical(true);
                _y = new Yaml(_dumpOptions);
                // The top level of the YAML must be a mapping, because values are fetched from it
                // by key name.
                _map = (Map<String, Object>) _y.load(_contentsOfFile);
            } catch (Exception e) {
                log(e.getMessage());
                log("Above error generated trying to load from file = " + _pathToFile);
            }
        }
        
        if (_map == null) {
            return null;
        }
        Object obj = _map.get(name);
        return obj;
    }
    
    
    // Loads the contents directly into an instance of the given class.
    public Object fileLoader (Class<? extends Object> theClass) {
   
        Object oo = null;
        try {
            // A fresh Yaml bound to theClass is built on every call. Any parse or mapping error is
            // logged and yields null, so callers must check for null.
            Constructor cc = new Constructor(theClass);
            Yaml thisYaml =  new Yaml(cc);            
            oo = thisYaml.loadAs(_contentsOfFile, theClass);
        } catch (Exception e) {
            log(e.getMessage());
            log("Above error generated trying to load from file = " + _pathToFile);
            oo = null;
        }
        
        return oo;
    }
    
    /**
     * 
     * This routine can deal with possibly relative Unix paths to a full Unix path,
     * by paying attention to any $FOO within the path, finding FOO in the system properties,
     * and doing the value subsitution to make the underlying Java code happy.
     */
    public static String convertToFullPathAsNeccessary(String possibleRelativePath) {
        // Only the first $ is expanded, and its value comes from a system property, not an
        // environment variable. The name ends at the next '/' or, if there is none, the next '\'.
        // For example, with property BASE=/opt/app, "$BASE/keys/k.pem" becomes
        // "/opt/app/keys/k.pem". If no separator follows the $, the path is returned unchanged.
        String s = possibleRelativePath;
       
        // null and "" are returned as given.
        if (s == null) return s;
        if (s.length() == 0) return s;
        
        // Look for $FOO, followed by / or \
        int dollarPos = s.indexOf("$");
        if (dollarPos != -1) {
            
            int slashPos = s.indexOf("/", dollarPos);
            if (slashPos == -1) {
                slashPos = s.indexOf("\\", dollarPos);
            }
            if (slashPos != -1) {
                String var = s.substring(dollarPos+1, slashPos);
                String env = System.getProperty(var);
                if (dollarPos == 0) {
                    s = env + s.substring(slashPos);
                } else {
                    s = s.substring(0, dollarPos) + env + s.substring(slashPos);
                }
            }
        }
        return s;
    }
    

    private static void log (String s) {
         System.err.println(s);
    }
}
