package norsatro.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SBStringUtils {
	static String DECIMAL_PATTERN = "###,##0.00##";
	static String INTEGER_PATTERN = "###,##0";

	/**
	 * Concatenate an array of strings using the given separator
	 */
	public static String join(String[] inputArray, String glueString){
		// An empty array gives ""; null elements are appended as "null".
		String output = "";

		if (inputArray.length > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(inputArray[0]);
			for (int i = 1; i < inputArray.length; i++) {
				sb.append(glueString);
				sb.append(inputArray[i]);
			}
			output = sb.toString();
		}
		return output;
	}
	
	public static String keepAlphanumeric(String text){
		// Keeps Unicode letters and digits too. A null text throws inside, is caught, and null is
		// returned.
		try {
			int i, length=text.length();
			StringBuffer b= new StringBuffer(length);
			for (i = 0; i < length; i++) {         
				char ch = text.charAt(i); 
				if (Character.isDigit(ch) || Character.isLetter(ch)) {
					b.append(ch);     
				}
			}
			return b.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}
	
	public static boolean isDigitsOnly(String string)
	{
		// \d matches ASCII 0-9 only; an empty string gives false.
		return string.matches("\\d+");
	}

	public static String padRight(String string, int n) {  
		// Longer strings are not truncated; padRight("ab", 4) gives "ab  ".
		return String.format("%1$-" + n + "s", string);  
	}  

	public static String padLeft(String string, int n) {  
		return String.format("%1$" + n + "s", string);  
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static int countOccurrences(String str, String sub) {
		if(isEmpty(str) || isEmpty(sub)) {
			return 0;
		}
		int count = 0, idx = 0;
		// Counts non-overlapping matches: "aaaa" with "aa" gives 2.
		while( (idx = str.indexOf(sub, idx)) != -1) {
			count++;
			idx += sub.length();
		}
		return count;
	}

	/**
	 * Formats a value with '.' as decimal separator and a space as grouping separator.
	 * Integral values use the given pattern, all others the decimal pattern.
	 * @param value value to format
	 * @param patternQtyNumber pattern for integral values, the decimal pattern when null
	 * @return String result
	 */
	 public static String formatDecimal(BigDecimal value, String patternQtyNumber){
		if(value == null)
			return null;
		
		 DecimalFormatSymbols s = new DecimalFormatSymbols(Locale.getDefault());
		 s.setDecimalSeparator('.');
		 s.setGroupingSeparator(' ');
		 
		 DecimalFormat formatter;
		 try{
			 // Throws for a nonzero fraction or a value outside int range. Those fall back to the
			 // decimal pattern, so 5.00 with INTEGER_PATTERN gives "5". 1234.5 gives "1 234.50",
			 // with two to four decimals.
			 value.intValueExact();
			 formatter = new DecimalFormat(patternQtyNumber == null ? DECIMAL_PATTERN : patternQtyNumber);	 
		 }catch(Exception e){
			 formatter = new DecimalFormat(DECIMAL_PATTERN);
		 }
		 formatter.setDecimalFormatSymbols(s);
		 
		 try {
			 return formatter.format(value);
		 } catch (Exception ex) {
			 Logger.getLogger(SBStringUtils.class.getName()).log(Level.SEVERE, null, ex);
		 }
		 return value.toPlainString();
	 }


	/**
	 * Formats a value with the decimal pattern.
	 * @param value value to format
	 * @return String result
	 */
	public static String formatDecimal(BigDecimal value){

		return formatDecimal(value, null);
	}

	/**
	 * @param value value to format
	 * @param isFormatSpecial boolean to get the default decimal formatter
	 * @return String result
	 */
	public static String formatDecimalOptional(BigDecimal value, boolean isFormatSpecial){
		// A null value with false throws; with true it returns null.
		return isFormatSpecial ? formatDecimal(value, null) : value.toString();
	}

	/**
	 * @param value value to format
	 * @param isFormatSpecial boolean to get the integer formatter
	 * @return String result
	 */
	public static String formatIntegerOptional(BigDecimal value, boolean isFormatSpecial) {
		return isFormatSpecial ? formatDecimal(value, INTEGER_PATTERN) : value.toString();
	}

	/**
	 * Rounds half up to at least two decimals.
	 * @param number value to format
	 * @param precision number of decimals, at least 2
	 * @return the actual formatted result as a string
	 */
	public static String formatRounded(double number, int precision, boolean isFormatSpecial){
		// valueOf uses the double's shortest text, so 2.675 rounds to 2.68. Formatting keeps at
		// most four decimals: 1.234567 at precision 6 prints "1.2346".
		BigDecimal bd = BigDecimal.valueOf(number);
		precision = precision < 2 ? 2 : precision;
		bd = bd.setScale(precision, RoundingMode.HALF_UP);

		return isFormatSpecial ? formatDecimal(bd, null) : bd.toString();
	}
}
