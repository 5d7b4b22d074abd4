package unnamed;

/**
 * This class helps to parse fixed point numbers
 */
public abstract class FixedPoint
{
	// Fixed Point Shift Constant
	private static int shift;
	private static int precision;
	private static int fixedPioneer;
	private static int scalar;
	// Pi in fixed point
	private static int pi;
	
	public static int parse(String value)
	{		
		int sign = 0;
		
		// A leading '-' is skipped when reading the integer part and applied to the result at the
		// end.
		if (value.charAt(0) == '-')
			sign = 1;
		
		// With no decimal point this "-1" plus one gives 0 for the fractional part.
		final String zerodValue = "-1";
		int ucPart = 0; // The integer part, before the decimal point
		String decValue = zerodValue;
		
		// Find the Decimal Character index
		int decimalCharIndex = value.indexOf('.');
		// There is decimal value
		if (decimalCharIndex >= 0)
		{
			// Decimal digits are padded or cut to exactly precision digits, so ".5" becomes
			// "5000".
			decValue = value.substring(decimalCharIndex + 1, value.length());
			// When the String has fewer decimal digits, pad with zeros
			while (decValue.length() < precision)
				decValue = decValue + '0';
			
			if (decValue.length() > precision)
				decValue = decValue.substring(0, precision);
		}
		else
			decimalCharIndex = value.length();
		
		// Skips parsing when there are no integer digits, as in ".5" or "-.5".
		if (sign != decimalCharIndex)
			ucPart = Integer.parseInt(value.substring(sign, decimalCharIndex));
		
		// Extract the precision data 
		int lcPart = Integer.parseInt(decValue) + 1;
		
		// Because of the characteristics of shift we just needs to make the divison here
		ucPart = (ucPart << shift) + (lcPart << shift) / scalar;
		if (sign == 1)
			ucPart = -ucPart;
		
		return ucPart;
	}
	
	static
	{
		// Sets the number of shift bits, // TODO: Make it not like the divisor has to powers of 2
		shift = 12;
		precision = 4; // The number of digits on the right to show only
		// One in fixed point, 4096, which is also the e^0 entry of the table.
		fixedPioneer = 1 << shift;
		// Divisor matching the number of decimal digits kept
		scalar = 10000;
		pi = 12868;
		
		table = new int[] { 
			fixedPioneer,
			11134,
			30266,
			82270,
			223636,			
		};
	}
	
	// Powers of e from e^0 to e^4, in fixed point.
	private static int[] table;	
}
