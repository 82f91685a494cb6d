/*
 * Shared constants: two integer type codes and one character code each for insert, update, delete
 * and execute.
 */
package norsatro.cloud;

public class CloudConstants {
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final char INSERT_CODE = 'i';
	public static final char UPDATE_CODE = 'u';
        public static final char DELETE_CODE = 'd';
	public static final char EXECUTE_CODE = 'x';
}
