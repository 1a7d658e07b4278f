/*
 * Runs as a console step inside an installer: it picks a display locale from the installer's
 * locale variable, asks the user for a code until the entry exactly matches one in a fixed list,
 * and looks up the server address stored at the same position in a parallel array. The chosen
 * code, its address and a fixed execution path string are then written back as installer variables
 * for later steps. The console helper class is loaded once and cached in a static field shared by
 * every instance.
 */
package com.dravefen.mi.install.ca;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Locale;

public class UserInputConfConsoleG4C extends CustomCodeConsoleAction {
	/**
	 * Holds the raw result of substituting the installer locale variable; it is reassigned on
	 * every run of the console action.
	 */
	private String m_strLang = null;
	
	/**
	 * Accepted codes; a code's position is what links it to its address, so reordering, inserting
	 * or removing an entry here must be mirrored in the address array.
	 */
	private String [] m_strArrG4C = { "SG182", "SG227", "SG150", "SG229", "SG234", "SG199", "SG122", "SG155", "SG147",
									"SG006", "SG135", "SG137", "SG140", "SG013", "SG133", "SG025", "SG143", "SG144", "SG030",
									"SG230", "SG130", "SG167", "SG188", "SG186", "SG170", "SG126", "SG233", "SG063", "SG203",
									"SG220", "SG219", "SG500", "SG098", "SG501", "SG184", "SG191", "SG204", "SG209", "SG210",
									"SG211", "SG213", "SG214", "SG215", "SG226", "SG189", "SG190", "SG206", "SG205", "SG195",
									"SG202", "SG225", "SG062", "SG009", "SG060", "SG016", "SG018", "SG151", "SG152", "SG011",
									"SG070", "SG071", "SG010", "SG045", "SG042", "SG069", "SG020", "SG037", "SG022", "SG079",
									"SG004", "SG036", "SG019", "SG007", "SG072", "SG032", "SG086", "SG087", "SG028", "SG027",
									"SG090", "SG091", "SG168", "SG039", "SG038", "SG029", "SG023", "SG097", "SG169", "SG165",
									"SG164", "SG183", "SG102", "SG179", "SG176", "SG180", "SG173", "SG178", "SG149", "SG161",
									"SG159", "SG117", "SG123", "SG124", "SG127", "SG131", "SG136", "SG001", "SG008", "SG002",
									"SG003", "SG005", "SG012", "SG014", "SG015", "SG017", "SG021", "SG024", "SG031", "SG043",
									"SG066", "SG067", "SG068", "SG073", "SG049", "SG074", "SG075", "SG077", "SG081", "SG085",
									"SG055", "SG088", "SG089", "SG058", "SG093", "SG094", "SG095", "SG096", "SG099", "SG100",
									"SG101", "SG106", "SG107", "SG108", "SG026", "SG033", "SG034", "SG035", "SG040", "SG041",
									"SG044", "SG046", "SG047", "SG048", "SG050", "SG051", "SG052", "SG053", "SG054", "SG056",
									"SG057", "SG059", "SG061", "SG064", "SG065", "SG109", "SG110", "SG113", "SG116", "SG120",
									"SG125", "SG128", "SG129", "SG132", "SG134", "SG138", "SG139", "SG141", "SG142", "SG145",
									"SG146", "SG148", "SG153", "SG154", "SG156", "SG157", "SG158", "SG160", "SG162", "SG163",
									"SG166", "SG171", "SG172", "SG174", "SG175", "SG177", "SG181", "SG185", "SG187", "SG192",
									"SG193", "SG194", "SG196", "SG197", "SG198", "SG200", "SG201", "SG207", "SG208", "SG216",
									"SG217", "SG218", "SG221", "SG222", "SG223", "SG224", "SG228", "SG118", "SG121", "SG105",
									"SG119", "SG115", "SG104", "SG114", "SG111", "SG112", "SG084", "SG080", "SG232", "SG082",
									"SG076", "SG083", "SG078", "SG103", "SG092", "SG231", "SG212"};
	
	// Server address for each code, at the same index as in m_strArrG4C
	private String [] m_strArrIpAddress = { "203.0.113.1   ", "203.0.113.2   ", "203.0.113.3   ", "203.0.113.4   ", "203.0.113.5   ", "203.0.113.6   ",
											"203.0.113.7   ", "203.0.113.8   ", "203.0.113.9   ", "203.0.113.10  ", "203.0.113.11  ", "203.0.113.12  ",
											"203.0.113.13  ", "203.0.113.14  ", "203.0.113.15  ", "203.0.113.16  ", "203.0.113.17  ", "203.0.113.18  ",
											"203.0.113.19  ", "203.0.113.20  ", "203.0.113.21  ", "203.0.113.22  ", "203.0.113.23  ", "203.0.113.24  ",
											"203.0.113.25  ", "203.0.113.26  ", "203.0.113.27  ", "203.0.113.28  ", "203.0.113.29  ", "203.0.113.30  ",
											"203.0.113.31  ", "203.0.113.32  ", "203.0.113.33  ", "10.27.49.11   ", "10.60.86.23   ", "203.0.113.36  ",
											"203.0.113.37  ", "203.0.113.38  ", "203.0.113.39  ", "203.0.113.40  ", "203.0.113.41  ", "203.0.113.42  ",
											"203.0.113.43  ", "203.0.113.44  ", "203.0.113.45  ", "203.0.113.46  ", "203.0.113.47  ", "203.0.113.48  ",
											"203.0.113.49  ", "203.0.113.50  ", "203.0.113.51  ", "203.0.113.52  ", "203.0.113.53  ", "203.0.113.54  ",
											"203.0.113.55  ", "203.0.113.56  ", "203.0.113.57  ", "203.0.113.58  ", "203.0.113.59  ", "203.0.113.60  ",
											"203.0.113.61  ", "203.0.113.62  ", "203.0.113.63  ", "203.0.113.64  ", "203.0.113.65  ", "203.0.113.66  ",
											"203.0.113.67  ", "203.0.113.68  ", "203.0.113.69  ", "203.0.113.70  ", "203.0.113.71  ", "203.0.113.72  ",
											"203.0.113.73  ", "203.0.113.74  ", "203.0.113.75  ", "203.0.113.76  ", "203.0.113.77  ", "203.0.113.78  ",
											"203.0.113.79  ", "203.0.113.80  ", "203.0.113.81  ", "203.0.113.82  ", "203.0.113.83  ", "203.0.113.84  ",
											"203.0.113.85  ", "203.0.113.86  ", "203.0.113.87  ", "203.0.113.88  ", "203.0.113.89  ", "203.0.113.90  ",
											"203.0.113.91  ", "203.0.113.92  ", "203.0.113.93  ", "203.0.113.94  ", "203.0.113.95  ", "203.0.113.96  ",
											"203.0.113.97  ", "203.0.113.98  ", "203.0.113.99  ", "203.0.113.100 ", "203.0.113.101 ", "203.0.113.102 ",
											"203.0.113.103 ", "203.0.113.104 ", "203.0.113.105 ", "203.0.113.106 ", "203.0.113.107 ", "203.0.113.108 ",
											"203.0.113.109 ", "203.0.113.110 ", "203.0.113.111 ", "203.0.113.112 ", "203.0.113.113 ", "203.0.113.114 ",
											"203.0.113.115 ", "203.0.113.116 ", "203.0.113.117 ", "203.0.113.118 ", "203.0.113.119 ", "203.0.113.120 ",
											"203.0.113.121 ", "203.0.113.122 ", "203.0.113.123 ", "203.0.113.124 ", "10.46.124.190 ", "203.0.113.126 ",
											"203.0.113.127 ", "203.0.113.128 ", "203.0.113.129 ", "203.0.113.130 ", "203.0.113.131 ", "203.0.113.132 ",
											"203.0.113.133 ", "203.0.113.134 ", "203.0.113.135 ", "203.0.113.136 ", "203.0.113.137 ", "203.0.113.138 ",
											"203.0.113.139 ", "203.0.113.140 ", "203.0.113.141 ", "203.0.113.142 ", "203.0.113.143 ", "203.0.113.144 ",
											"203.0.113.145 ", "203.0.113.146 ", "203.0.113.147 ", "203.0.113.148 ", "203.0.113.149 ", "203.0.113.150 ",
											"203.0.113.151 ", "203.0.113.152 ", "203.0.113.153 ", "203.0.113.154 ", "203.0.113.155 ", "203.0.113.156 ",
											"203.0.113.157 ", "203.0.113.158 ", "203.0.113.159 ", "203.0.113.160 ", "203.0.113.161 ", "203.0.113.162 ",
											"203.0.113.163 ", "203.0.113.164 ", "203.0.113.165 ", "203.0.113.166 ", "203.0.113.167 ", "203.0.113.168 ",
											"203.0.113.169 ", "203.0.113.170 ", "203.0.113.171 ", "203.0.113.172 ", "203.0.113.173 ", "203.0.113.174 ",
											"203.0.113.175 ", "203.0.113.176 ", "203.0.113.177 ", "203.0.113.178 ", "203.0.113.179 ", "203.0.113.180 ",
											"203.0.113.181 ", "203.0.113.182 ", "203.0.113.183 ", "203.0.113.184 ", "203.0.113.185 ", "203.0.113.186 ",
											"203.0.113.187 ", "203.0.113.188 ", "203.0.113.189 ", "203.0.113.190 ", "203.0.113.191 ", "203.0.113.192 ",
											"203.0.113.193 ", "203.0.113.194 ", "203.0.113.195 ", "203.0.113.196 ", "203.0.113.197 ", "203.0.113.198 ",
											"203.0.113.199 ", "203.0.113.200 ", "203.0.113.201 ", "203.0.113.202 ", "203.0.113.203 ", "203.0.113.204 ",
											"203.0.113.205 ", "203.0.113.206 ", "203.0.113.207 ", "203.0.113.208 ", "203.0.113.209 ", "203.0.113.210 ",
											"203.0.113.211 ", "203.0.113.212 ", "203.0.113.213 ", "203.0.113.214 ", "203.0.113.215 ", "203.0.113.216 ",
											"203.0.113.217 ", "203.0.113.218 ", "203.0.113.219 ", "203.0.113.220 ", "203.0.113.221 ", "203.0.113.222 ",
											"203.0.113.223 ", "203.0.113.224 ", "203.0.113.225 ", "203.0.113.226 ", "203.0.113.227 ", "203.0.113.228 ",
											"203.0.113.229 ", "203.0.113.230 ", "203.0.113.231 ", "203.0.113.232 ", "203.0.113.233 ", "203.0.113.234 ",
											"203.0.113.235 ", "203.0.113.236 " };
	
	/**
	 * Lazily filled cache for the console helper class, shared across instances so the lookup by
	 * name happens at most once per loaded class.
	 */
	static Class consoleUtilsClass;

        /**
         * Returns true unconditionally; no preparation is done before the console action runs.
         */
        public boolean setup() {
                return true;
        }
 
    /**
     * PreviousRequestException is not caught here, so if the prompt raises it the method exits
     * before any installer variable is set.
     */
    public void executeConsoleAction() throws PreviousRequestException {
    	// The ternary loads the helper class on first use and stores it, so later calls reuse the
    	// cached class; the service is then fetched from the installer proxy inherited from the
    	// base class.
    	ConsoleUtils cu = (ConsoleUtils) cccp.getService(consoleUtilsClass == null ? (consoleUtilsClass = loadClass("com.zerog.ia.api.pub.ConsoleUtils")) : consoleUtilsClass);
    		m_strLang = cccp.substitute("$INSTALLER_LOCALE$");    		
    		Locale locale = null;
    		// Only a value equal to "ko" ignoring case selects Korean; anything else, such as "en"
    		// or "ja", falls back to US English.
    		if ( m_strLang.equalsIgnoreCase("ko") == true ) {
    			locale = new Locale("ko", "KR");
    		} else {
    			locale = new Locale("en", "US");	
    		}
    		// Changing the JVM default affects every later locale-sensitive call in the same
    		// process, not just this prompt.
    		Locale.setDefault(locale);
    		cu.wprintln("===============================================================================");
    		cu.wprintln("Input Your G4C Code");
    		cu.wprintln("--------------------");
    		String code = null;
    		String ipAddress = null;
    		// The literal placeholder text is stored as is; nothing in this method substitutes it.
    		String executionPath = "%executionPath%";
    		int pos = 0;
    				// Keep asking until a known code is entered
    				while(code == null) {		
    					// The default is empty, so pressing Enter without typing yields "" and
    					// matches no entry.
    					String strCommand = cu.promptAndGetValueWithDefaultValue("G4C CODE", "");    
    					// Linear search over the code list; the first equal entry wins, and its
    					// index i selects the address.
    					for(int i=0;  i < m_strArrG4C.length; i++) {
    						// Matching is exact and case-sensitive, so "sg182" does not match
    						// "SG182".
    						if(strCommand.equals(m_strArrG4C[i])) {
    							code = strCommand.trim();
    							ipAddress = m_strArrIpAddress[i].trim();
    							break;
    						}
    					}
    				}
    			// These three variables are the only output of the action; later installer steps
    			// read them by these names.
    			cccp.setVariable("code", code);
    			cccp.setVariable("ipAddress", ipAddress);
    			cccp.setVariable("executionPath", executionPath);	
    	}

    	/**
    	 * Wraps Class.forName so the checked ClassNotFoundException becomes NoClassDefFoundError,
    	 * an unchecked Error, letting the caller use it inside an expression without a try block.
    	 */
    	static Class loadClass(String className) {
			try
			{
				return Class.forName(className);
			} catch(ClassNotFoundException e) {

				// The original exception's message is kept, but the exception itself is not
				// attached as the cause.
				throw new NoClassDefFoundError(e.getMessage());

            }
    	}
	}
