/*
 * Stores enabled modules as a bit mask in one int, where each module value is OR-ed in to enable
 * it or masked out to disable it.
 */
package norsatro.util;

import java.io.Serializable;

public class Modules implements Serializable {
	private static final long serialVersionUID = -2033088402443648354L;

	public static final int	MODULE_ONE		= 1;
	public static final int	MODULE_TWO		= 2;
	private static final int	MODULE_THREE	= 3;

	private int modules = 0;
	
	public Modules() {
		this(0);
	}

	public Modules(String modules) {
		// A null or non-numeric string throws NumberFormatException from Integer.parseInt.
		this(Integer.parseInt(modules));
	}

	public Modules(int modules) {
		this.modules = modules;
	}

	public void setModuleEnabled(int module, boolean enable) {
		if(enable) {
			modules |= module;
		} else {
			modules &= ~module;
		}
	}

	public boolean isModuleEnabled(int module) {
		// True only when every bit of module is set; for example, mask 3 with module 2 gives 3 & 2
		// = 2, which equals 2.
		return (modules & module) == module;
		
	}

	public int getModules() {
		return modules;
	}

	public static int incrementModule(int m) {
		// Steps up by one but stops at 3: 1 becomes 2, 2 becomes 3, and 3 stays 3.
		if (m < MODULE_THREE) m++;
		return m;
	}

}
