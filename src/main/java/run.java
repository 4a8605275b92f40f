import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class is used strictly to run installer.exe
 * silently with command line arguments and any needed overrides.
 *
 */
public class run{
	/**
	 * Arguments are matched with contains(), so a key is found anywhere in an argument's text, and
	 * the first branch in parseArgs that matches wins.
	 */
	private static final String OPTIONS = "-options";
	private static final String DIRECTORY = "-P";
	private static final String CUSTOM_XML = "customXML";
	private static final String INSTALLER_EXEC = "installer.exe";
	private static final String SILENT_FLAG = "-q";
	private static final String VAR_FILE_FLAG = "-varfile";
	private static final String INSTALL_LOCATION = "installLocation";
	private static final String EQUALS = "=";
	private static final String COURSE_ONLY = "courseOnly";
	private static final String BOOLEAN_SUFFIX = "$Boolean";
	private static final String COURSE_LIST = "courseList";
	private static final String SPACE = " ";
	private static final String QUOTE = "\"";
	private static String installDirectory;
	private static String customXML;
	private static String installerResponseFileName;
	private static boolean courseOnlyInstallSet;
	private static boolean courseOnlyInstallValue;
	private static String courseList;	
	
	/**
	 * System calls configured here.
	 */
	public static void main(String[] args){
		// Without a response file (no arguments at all, or no -options value), the process ends
		// with status 1 before anything is run.
		parseArgs(args);
		if (installerResponseFileName == null){
			System.out.println("Error! No response file defined for silent install. Exiting.");
			System.exit(1);
		}
		runInstaller(buildExecutable());
	}

	/**
	 * Retrieves command line arguments.  This method ignores
	 * anything passed in that isn't one of the known arguments.
	 */
	private static void parseArgs(String[] args){
		String arg = "";
		for(int i=0; i<args.length; i++){
			arg = args[i];
			// A value taken as args[i+1] is visited again on the next pass and may itself match a
			// branch.
			if(arg.contains(OPTIONS)){
				if((i + 1) < args.length){
					// A flag given as the last argument has no value and is ignored.
					retrieveInstallerResponseFileName(args[i+1]);
				}
			}else if(arg.contains(DIRECTORY)){
				if((i + 1) < args.length){
					// The value is taken as a plain path, as the callee cuts a key and separator off its
					// argument; a value "installLocation=<path>" is read again on the next pass.
                                	retrieveInstallationDirectory(INSTALL_LOCATION + EQUALS + args[i+1]);
				}
			} else if(arg.contains(INSTALL_LOCATION)){
			    // The whole argument, e.g. "installLocation=C:\App", is passed on; the callee cuts
			    // off the key and one separator character.
			    retrieveInstallationDirectory(args[i]);
			} else if(arg.contains(CUSTOM_XML)){
				// Expects customXML=value: the key length plus one character is skipped, so
				// "customXML=a.xml" gives "a.xml".
				customXML = arg.substring(CUSTOM_XML.length() + 1);
			} else if(arg.contains(COURSE_ONLY)){
				int valueStart = COURSE_ONLY.length() + 1;
				// Records that the flag was given, so an explicit false is still passed to the
				// installer.
				courseOnlyInstallSet = true;
				// Boolean.valueOf yields true only for "true" in any letter case; any other value,
				// including empty, gives false.
				courseOnlyInstallValue = (Boolean.valueOf(arg.substring(valueStart))).booleanValue();
			} else if(arg.contains(COURSE_LIST)){
			    courseList = arg.substring(COURSE_LIST.length() + 1);
			}
		}
	}

	/**
	 * Retrieves command line arguments as a pair.  This method
	 * assumes the previous arg, which was validated, was the keyword.
	 */
	private static void retrieveInstallerResponseFileName(String option){

		String tempInstallerResponseFileName = null;

		tempInstallerResponseFileName = option;

		// On an empty name the message is printed and the method returns; any name set earlier
		// stays and parsing continues.
		if (tempInstallerResponseFileName == null || (tempInstallerResponseFileName.length() == 0) ) {
			System.out.println("Error! No response file defined for silent install. Exiting.");
			return;
		} else {
			installerResponseFileName = tempInstallerResponseFileName;
		}
	}

	/**
	 * Retrieves command line arguments as a pair.  This method
	 * assumes the previous arg, which was validated, was the keyword.
	 */
	private static void retrieveInstallationDirectory(String option){

		String tempInstallDirectory = null;
		tempInstallDirectory = option;

		if (tempInstallDirectory == null || (tempInstallDirectory.length() == 0) ) {
			System.out.println("Error! No installer directory defined for silent install. Exiting.");
			return;
		} else {
			// Drops the first 16 characters (INSTALL_LOCATION.length() + 1), so
			// "installLocation=C:\App" leaves "C:\App".
			installDirectory = option.substring(INSTALL_LOCATION.length() + 1);
		}
	}

	/**
	 * Constructs the single executable call.
	 */
	private static String buildExecutable(){
		StringBuilder buffer = new StringBuilder();

		buffer.append(INSTALLER_EXEC);
		buffer.append(SPACE);
		buffer.append(SILENT_FLAG);
		buffer.append(SPACE);
		buffer.append(VAR_FILE_FLAG);
		buffer.append(SPACE);

		if(detectSpace(installerResponseFileName)){
			buffer.append(QUOTE);
			buffer.append(installerResponseFileName);
			buffer.append(QUOTE);
		}else{
			buffer.append(installerResponseFileName);
		}
		
		if(installDirectory != null && installDirectory.length() > 0){
			buffer.append(buildParameter(INSTALL_LOCATION, installDirectory));
		}
		if(customXML != null && customXML.length() > 0){
			buffer.append(buildParameter(CUSTOM_XML, customXML));
		}
		if(courseOnlyInstallSet){
			buffer.append(buildParameter(COURSE_ONLY + BOOLEAN_SUFFIX, String.valueOf(courseOnlyInstallValue)));
		}
		if(courseList != null && courseList.length() > 0){
		    buffer.append(buildParameter(COURSE_LIST, courseList));
		}
		
		return buffer.toString();
	}

	/**
	 * Executes the system run.
	 * 
	 * @param executable
	 */
	private static void runInstaller(String executable) {
		try {
			Process proc;
			proc = Runtime.getRuntime().exec(executable);
			// Standard output is copied on its own thread, so a full pipe cannot block the installer.
			final InputStream out = proc.getInputStream();
			Thread output = new Thread(() -> { try { out.transferTo(System.out); } catch (IOException e) { } });
			output.start();

			// The loop blocks until the installer closes its error stream, and the text is printed
			// once at the end.
			InputStream is = proc.getErrorStream();
			InputStreamReader isr = new InputStreamReader(is);

			int ch;
			char[] ca = new char[1024];
			StringBuffer sb = new StringBuffer();
			while ((ch = isr.read(ca)) > 0) {
				sb.append(ca, 0, ch);
			}
			if(sb != null && sb.length() > 0){
			    System.out.println("Standard Error: " + sb.toString());
			}
			// The installer's exit status is passed on, and a failure to start it ends with 1.
			int status = proc.waitFor();
			output.join();
			System.exit(status);
		} catch (IOException | InterruptedException e1) {
			e1.printStackTrace();
			System.exit(1);
		}
	}
	
	/**
	 * Builds up a formated argument for command line.
	 */
	private static String buildParameter(String key, String value) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(SPACE);
		buffer.append(key);
		buffer.append(EQUALS);
		if(detectSpace(value)){
			buffer.append(QUOTE);
			buffer.append(value);
			buffer.append(QUOTE);
		}else{
			buffer.append(value);
		}
		return buffer.toString();
	}

	/**
	 * Detects if a space is present in an argument.
	 */
	private static boolean detectSpace(String arg){
		boolean result = false;
		if (arg == null || arg.length() == 0) {
			return false;
		} 
		// The value is trimmed first, so only inner spaces cause quoting: " a.txt" is not quoted,
		// "my file.txt" is.
		if ((arg.trim().indexOf(SPACE)) != -1 ){
			result = true;
		}

		return result;
	}
}
