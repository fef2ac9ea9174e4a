/*
 * Keeps the validation patterns as java.util.regex source strings, with no logic of its own. About
 * half lack ^ and $, so they cover a whole value only under a full-match call such as
 * String.matches. REGEX_LETRAS_NUMEROS_SIZE and REGEX_NUM_SIZE hold a %s that String.format must
 * fill with a count; for example, String.format(REGEX_NUM_SIZE, 13) asks for exactly 13 digits.
 */
package ec.gob.sri.dimm.adi.modelo.util;

public final class Regex {


    public static final String REGEX_RAZON_SOCIAL = "[A-Z0-9\\s]{5,500}";

	public static final String REGEX_LETRAS_NUMEROS_ESPACIOS = "[a-zA-Z0-9\\s]*";
	
	public static final String REGEX_LETRAS_ESPACIOS = "[a-zA-Z\\s]*";
	
	public static final String REGEX_LETRAS_NUMEROS = "[a-zA-Z0-9]+";
	
	/**
	 * Concatenating a literal number still gives a compile-time constant, and the result asks for
	 * exactly 15 letters or digits.
	 */
	public static final String REGEX_LETRAS_NUMEROS_SIZE_15 = "[a-zA-Z0-9]{"+ 15 +"}";
	
	public static final String REGEX_LETRAS_NUMEROS_SIZE = "^[a-zA-Z0-9]{%s}";


	public static final String REGEX_NUM = "[0-9]*";
	
	public static final String REGEX_NUM_SIZE = "\\d{%s}";
	
	public static final String REGEX_NUM_SIZE_CUATRO = "\\d{4}";
	
	public static final String REGEX_NUM_SIZE_ONCE = "\\d{11}"; 
	
	public static final String REGEX_NUM_SIZE_VEINTE_UNO = "\\d{21}";
	
	/**
	 * The lookbehind checks the three digits just read, so "007" matches and "000" does not.
	 */
	public static final String REGEX_NUM_SIN_000 =  "\\d{3}(?<!000)"; 
	
	public static final String REGEX_NUM_000 =  "\\d{3}";

	public static final String REGEX_NUM_UNO_NUEVE = "\\d{1,9}";

	public static final String REGEX_NUM_TRES_TRESIETE =  "\\d{3,37}"; 

	public static final String REGEX_NUM_DOS_OCHO =  "\\d{2,8}"; 

	/**
	 * Leading zeros are allowed before a non-zero digit: "0042" matches, while "0" and "000" fail.
	 */
	public static final String REGEX_NUM_NO_CERO = "^0*([1-9]\\d{0,})$";
	
	/**
	 * {1,10}+ is possessive, but since a dot or the end must follow, it accepts the same strings
	 * as a greedy quantifier. "1234.50" and "7" match; "1234.5" and "12345678901" do not.
	 */
	public static final String REGEX_FORMATO_VALORES = "^[0-9]{1,10}+(\\.[0-9]{2})?$";
		
	public static final String REGEX_FORMATO_VALORESDOBLE = "^[0-9]{1,10}+(\\.[0-9]{2})?$";
	
	public static final String REGEX_FORMATO_VALORES_VENTAS = "[0-9]{1,12}\\.[0-9]{2}|[0-9]{1,12}|[\\-][0-9]{1,12}\\.[0-9]{2}|[\\-][0-9]{1,12}";
		
	public static final String REGEX_FORMATO_PORCENTAJE = "^[0-9]{1,3}+(\\.[0-9]{2})?$";

	public static final String REGEX_FORMAT_PORCENT_ACCIONARIO = "^[0-9]{1,3}+(\\.[0-9]{1,6})?$"; 

	public static final String REGEX_FORMAT_PORCENT_PARTICIP = "^[0-9]{1,3}+(\\.[0-9]{1,10})?$"; 

	public static final String REGEX_MAIL = "(\\w+([!#$%+.\\-]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*)";  
	
	public static final String REGEX_VALORES = "^[0-9]{1,10}+(\\.[0-9]{2})?$";  
	
	/**
	 * Because the integer part is {0,10}, ".50" matches, and so does the empty string.
	 */
	public static final String REGEX_VALORES_2= "^[0-9]{0,10}+(\\.[0-9]{2})?$"; 
	
	public static final String REGEX_VALOR_9_2= "^[0-9]{1,9}+(\\.[0-9]{2})?$";

	public static final String REGEX_VALOR_3_4 = "^[0-9]{1,3}+(\\.[0-9]{4})?$";

	public static final String REGEX_VALOR_3_6 = "^[0-9]{1,3}+(\\.[0-9]{6})?$";

	public static final String REGEX_VALOR_3_2 = "^[0-9]{1,3}+(\\.[0-9]{2})?$";

	public static final String REGEX_VALOR_2_2 = "^[0-9]{2,2}+(\\.[0-9]{2})?$";

	public static final String REGEX_VALOR_2_4 = "^[0-9]{1,2}+(\\.[0-9]{4})?$";

	public static final String REGEX_VALOR_0_2 = "^[0-9]{0,2}+(\\.[0-9]{2})?$";
	
	public static final String REGEX_NUM_MINISTERIAL= "^[a-zA-Z-]*$";
	
    public static final String REGEX_FORMATO_CUENTA = "[A-Za-z0-9]{3,20}?$";

	/**
	 * Accepts any 11 characters, including spaces. The trailing ? only makes the count lazy; it
	 * does not make the count optional.
	 */
	public static final String REGEX_CODIGO_ABA = "^[\\s\\S]{11}?$";

	public static final String REGEX_CODIGO_BIC = "^[\\s\\S]{21}?$";

	public static final String REGEX_RAZONSOCIAL_BANCO = "[A-Z a-z 0-9]{5,500}";

	public static final String REGEX_NUM_INT = "[0-9]*";
}
