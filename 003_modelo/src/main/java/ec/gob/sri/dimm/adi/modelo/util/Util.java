package ec.gob.sri.dimm.adi.modelo.util;

import ec.gob.sri.dimm.api.logger.PluginLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

/**
 * Clase encargada de contener las funcionalidades comunes que se utilizan en el negocio de la declaracion.
 *
 *
 */
public final class Util
{

	/** The Constant FECHA_UNO. */
	private static final Calendar FECHA_UNO = new GregorianCalendar();

	/** The Constant FECHA_DOS. */
	private static final Calendar FECHA_DOS = new GregorianCalendar();

	/** Literal para indicar que se compara si una fecha es mayor que otra. */
	public static final int MAYOR_QUE = 1;

	/** Literal para indicar que se compara si una fecha es menor que otra. */
	public static final int MENOR_QUE = -1;

	/** Literal para indicar que se compara si una fecha es igual que otra. */
	public static final int IGUAL_QUE = 0;

	/**
	 * Constructor privado de la clase.
	 */
	private Util()
	{
		// Evita la instanciacion de la clase.
	}

	public static Integer getInteger(String valor)
	{
		// Integer.valueOf does not trim the text, so " 5" throws NumberFormatException.
		return Integer.valueOf(valor);
	}

	public static BigDecimal getBigDecimal(String valor)
	{
		// A text with spaces or a comma as separator throws NumberFormatException. Null throws
		// NullPointerException.
		return new BigDecimal(valor);
	}

	public static Double getDouble(String valor)
	{
		// Unlike the two methods above, Double.parseDouble accepts surrounding whitespace.
		return Double.parseDouble(valor);
	}

	/**
	 * M&eacute;todo para obtener el porcentaje de un valor.
	 * 
	 * @param base de tipo {@link BigDecimal} que indica el valor base del c&aacute;lculo
	 * @param pct de tipo {@link BigDecimal} indica el porcentaje a aplicar
	 * @return de tipo {@link BigDecimal} indica el resultado del c&aacute;lculo del porcentaje
	 */
	public static BigDecimal getPorcentaje(BigDecimal base, BigDecimal pct)
	{
		// The result always has scale 2, rounded HALF_EVEN. For example, base 1.25 and pct 10 give
		// 12.50 / 100 = 0.125, which becomes 0.12. Base 150 and pct 12 give 18.00.
		return  base.multiply(pct).divide(Constantes.CIEN, 2, RoundingMode.HALF_EVEN);
	}


	/**
	 * Compara dos fechas (mes, a&ntilde;o) para determinar si son iguales.
	 * 
	 * @param fecha de tipo {@link Date} que indica la fecha a comparar
	 * @param periodoFiscal de tipo {@link Calendar} que indica el periodo fiscal contra el cual se har&aacute; la comparaci&oacute;n
	 * @return <code>true</code> si la fecha y el periodo fiscal son iguales a nivel de mes y a&ntilde;o,
	 *         <code>false</code> en caso contrario.
	 */
	public static boolean isFechasIgualesMesAnio(final Date fecha, final Calendar periodoFiscal) {
		// FECHA_UNO is a shared static calendar that every date method overwrites. Its value only
		// holds within a single call. Here periodoFiscal is only read, and day and time are
		// ignored.
		FECHA_UNO.setTime(fecha);
		if (FECHA_UNO.get(Calendar.MONTH) == periodoFiscal.get(Calendar.MONTH)
				&& FECHA_UNO.get(Calendar.YEAR) == periodoFiscal.get(Calendar.YEAR)) {
			return true;
		}
		return false;
	}

	/**
	 * Compara dos fechas (mes, a&ntilde;o) para determinar si la fecha es menor o igual que el periodo fiscal de declaraci&oacute;n.
	 * 
	 * @param fecha de tipo {@link Date} que indica la fecha a comparar
	 * @param periodoFiscal de tipo {@link Calendar} que indica el periodo fiscal contra el cual se har&aacute; la comparaci&oacute;n
	 * @return <code>true</code> si la fehca a comparar es menor o igual que el periodo fiscal, <code>false</code> en caso
	 *         contrario.
	 */
	public static boolean isFechaMenorIgualPeriodoMesAnio(final Date fecha, final Calendar periodoFiscal) {
		FECHA_UNO.setTime(fecha);
		FECHA_UNO.set(Calendar.DATE, 1);
		// This sets the day to 1 and clears the time on the caller's periodoFiscal, so the
		// caller's calendar is changed after the call. The same happens in the two methods that
		// follow.
		periodoFiscal.set(Calendar.DATE, 1);
		limpiarInformacionTiempo(FECHA_UNO);
		limpiarInformacionTiempo(periodoFiscal);
		if (FECHA_UNO.compareTo(periodoFiscal) <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Compara dos fechas (mes, a&ntilde;o) para determinar si la fecha es menor que el periodo fiscal de declaraci&oacute;n.
	 * 
	 * @param fecha de tipo {@link Date} que indica la fecha a comparar
	 * @param periodoFiscal de tipo {@link Calendar} que indica el periodo fiscal contra el cual se har&aacute; la comparaci&oacute;n
	 * @return <code>true</code> si la fehca a comparar es menor que el periodo fiscal, <code>false</code> en caso
	 *         contrario.
	 */
	public static boolean isFechaMenorPeriodoMesAnio(final Date fecha, final Calendar periodoFiscal) {
		FECHA_UNO.setTime(fecha);
		FECHA_UNO.set(Calendar.DATE, 1);
		periodoFiscal.set(Calendar.DATE, 1);
		limpiarInformacionTiempo(FECHA_UNO);
		limpiarInformacionTiempo(periodoFiscal);
		if (FECHA_UNO.compareTo(periodoFiscal) < 0) {
			return true;
		}
		return false;
	}

	/**
	 * Compara dos fechas (mes, a&ntilde;o) para determinar si la fecha es mayor o igual que el periodo fiscal de declaraci&oacute;n.
	 * 
	 * @param fecha de tipo {@link Date} que indica la fecha a comparar
	 * @param periodoFiscal de tipo {@link Calendar} que indica el periodo fiscal contra el cual se har&aacute; la comparaci&oacute;n
	 * @return <code>true</code> si la fehca a comparar es mayor o igual que el periodo fiscal, <code>false</code> en caso
	 *         contrario.
	 */
	public static boolean isFechaMayorIgualPeriodoMesAnio(final Date fecha, final Calendar periodoFiscal) {
		FECHA_UNO.setTime(fecha);
		FECHA_UNO.set(Calendar.DATE, 1);
		periodoFiscal.set(Calendar.DATE, 1);
		limpiarInformacionTiempo(FECHA_UNO);
		limpiarInformacionTiempo(periodoFiscal);
		if (FECHA_UNO.compareTo(periodoFiscal) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Verifica si la fecha uno es mayor o igual que la fecha dos.
	 * 
	 * @param fechaUno de tipo {@link Date} que indica el valor de la primera fecha.
	 * @param fechaDos de tipo {@link Date} que indica el valor de la segunda fecha.
	 * @return {@code true} si la primera fecha es mayor o igual a la segunda fecha, {@code false} en caso contrario.
	 */
	public static boolean isFechaMayorIgual(final Date fechaUno, final Date fechaDos) {
		FECHA_UNO.setTime(fechaUno);
		FECHA_DOS.setTime(fechaDos);
		limpiarInformacionTiempo(FECHA_UNO);
		limpiarInformacionTiempo(FECHA_DOS);
		if (FECHA_UNO.compareTo(FECHA_DOS) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Verifica si la fecha uno es mayor que la fecha dos.
	 * 
	 * @param fechaUno de tipo {@link Date} que indica el valor de la primera fecha.
	 * @param fechaDos de tipo {@link Date} que indica el valor de la segunda fecha.
	 * @return {@code true} si la primera fecha es mayor a la segunda fecha, {@code false} en caso contrario.
	 */
	public static boolean isFechaMayor(final Date fechaUno, final Date fechaDos) {
		FECHA_UNO.setTime(fechaUno);
		FECHA_DOS.setTime(fechaDos);
		limpiarInformacionTiempo(FECHA_UNO);
		limpiarInformacionTiempo(FECHA_DOS);
		if (FECHA_UNO.compareTo(FECHA_DOS) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Verifica si la fecha uno es menor o igual que la fecha dos.
	 * 
	 * @param fechaUno de tipo {@link Date} que indica el valor de la primera fecha.
	 * @param fechaDos de tipo {@link Date} que indica el valor de la segunda fecha.
	 * @return {@code true} si la primera fecha es menor o igual a la segunda fecha, {@code false} en caso contrario.
	 */
	public static boolean isFechaMenorIgual(final Date fechaUno, final Date fechaDos) {
		FECHA_UNO.setTime(fechaUno);
		FECHA_DOS.setTime(fechaDos);
		limpiarInformacionTiempo(FECHA_UNO);
		limpiarInformacionTiempo(FECHA_DOS);
		if (FECHA_UNO.compareTo(FECHA_DOS) <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Verifica si la fecha uno es posterior a la fecha dos menos un a&ntilde;o.
	 * 
	 * @param fechaUno de tipo {@link Date} que indica el valor de la primera fecha.
	 * @param fechaDos de tipo {@link Date} que indica el valor de la segunda fecha.
	 * @return {@code true} si la primera fecha es posterior a la segunda fecha menos un a&ntilde;o, {@code false} en caso
	 *         contrario.
	 */
	public static boolean isFechaMenorUnAnio(final Date fechaUno, final Date fechaDos) {
		FECHA_UNO.setTime(fechaUno);
		FECHA_DOS.setTime(fechaDos);
		// Calendar.add moves a 29 February back to 28 February. The comparison is strict, so a
		// fechaUno exactly one year before fechaDos gives false, and one day later gives true.
		FECHA_DOS.add(Calendar.YEAR, -1);
		limpiarInformacionTiempo(FECHA_UNO);
		limpiarInformacionTiempo(FECHA_DOS);
		if (FECHA_DOS.before(FECHA_UNO)) {
			return true;
		}
		return false;
	}

	/**
	 * Limpia la informaci&oacute;n de horas, minutos, segundos y milisegundos de un objeto de tipo {@link Calendar}.
	 *
	 * @param fecha de tipo {@link Calendar} que indica la fecha sobre laa cual se limpiar&aacute; la informaci&oacute;n de tiempo.
	 */
	private static void limpiarInformacionTiempo(final Calendar fecha) {
		// HOUR_OF_DAY is used rather than HOUR, so afternoon times are also set to midnight. This
		// makes the comparisons depend on the day only.
		fecha.set(Calendar.HOUR_OF_DAY, 0);
		fecha.set(Calendar.MINUTE, 0);
		fecha.set(Calendar.SECOND, 0);
		fecha.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Metodo para sumar dos valores.
	 *
	 * @param valorUno de tipo {@link String} que indica el primer valor de la suma.
	 * @param valorDos de tipo {@link String} que indica el segundo valor de la suma.
	 * @return de tipo {@link BigDecimal} que indica el resultado de la suma de los dos valores operadores parseados a
	 *         {@link BigDecimal}.
     */
	public static BigDecimal sumar(final String valorUno, final String valorDos) {
		return getBigDecimal(valorUno).add(getBigDecimal(valorDos));
	}

	/**
	 * M&eacute;todo para sumar o acumular varios sumandos.
	 * 
	 * @param valores parametro variable que indica los sumandos a sumar o acumular parseados a {@link BigDecimal}.
	 * @return de tipo {@link BigDecimal} que indica la suma total de los sumandos operadores.
	 */
	public static BigDecimal sumarValores(final String ...valores) {
		BigDecimal totalSuma = BigDecimal.ZERO;
		for (final String valor : valores) {
			// With no arguments, the result is BigDecimal.ZERO. A single text that is not numeric
			// throws NumberFormatException and stops the whole sum.
			totalSuma = totalSuma.add(getBigDecimal(valor));
		}

		return totalSuma;
	}

	/**
	 * M&eacute;todo para determinar si un valor est&aacute; en un rango de error.
	 * 
	 * @param valorBase de tipo {@link BigDecimal} que indica el valor base del rango de c&aacute;lculo
	 * @param valorNuevo de tipo {@link String} que indica el valor nuevo ha comparar dentro del rango parametrizado.
	 * @param valorMargen de tipo {@link BigDecimal} que indica el valor del margen de error a aplicar.
	 * @return <code>true</code> si el valor nuevo est&aacute; dentro del rango, <code>false</code> en caso contrario.
	 */
	public static boolean margenErrorMasMenos(final BigDecimal valorBase, final String valorNuevo, final BigDecimal valorMargen) {
		// Both ends of the range are included. For example, base 100 and margin 0.5 accept values
		// from 99.5 to 100.5, so "100.5" gives true. A negative margin accepts nothing.
		if ((getBigDecimal(valorNuevo).compareTo(valorBase.subtract(valorMargen)) >= 0)
				&& (getBigDecimal(valorNuevo).compareTo(valorBase.add(valorMargen)) <= 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Verifica si la cadena proporcionada contiene solamente ceros.
	 * 
	 * @param valor de tipo {@link String} que indica el valor a verificar
	 * @return {@code true} si el valor contiene unicamente ceros, {@code false} en caso contrario.
	 */
	public static boolean isSoloCeros(final String valor) {
		// This is true for "000", for "0 0", for strings of only spaces, and for the empty string.
		// A null value throws NullPointerException.
		return valor.replaceAll("0", " ").trim().isEmpty();
	}

	/**
	 * Genera una cadena formateada segun la longitud especificada asignando el caracter de lleno.
	 * 
	 * @param valor de tipo {@link String}, es el valor origen para formatear.
	 * @param longitud de tipo {@link String}, indica la longitud de la cadena formateada.
	 * @param exp de tipo {@link Character}, indica el caracter de lleno
	 * @return de tipo {@link String}, con la cadena formateada segun la longitud y caracter de lleno especificados.
	 */
	public static String getCadenaFormateada(final String valor, final String longitud, final Character exp) {
		// All whitespace is removed first, so the final replace only fills the padding spaces that
		// the format added. For example, ("12 3", "6", '0') gives "000123". A value longer than
		// longitud is not cut. A negative longitud such as "-6" pads on the right instead.
		return String.format("%" + longitud + "s", valor.trim().replaceAll("\\s+", "")).replace(' ', exp);
	}

	/**
	 * M&eacute;todo para convertir fecha desde un formato DATE a un formato String en blancos indicado.
	 * 
	 * @param fecha de tipo {@link Date}
	 * @param pattern de tipo {@link String}
	 * @return de tipo {@link String}
	 */
	public static String dateToStringWithFormat(final Date fecha, final String pattern) {
		// The formatter is built before the null check, so an invalid pattern throws even when
		// fecha is null.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		
		if (fecha == null) {
			return "";
		}
		
		return sdf.format(fecha);
	}

	/**
	 * Extrae el valor booleano de un elemento especificado.
	 * 
	 * @param elemento de tipo {@link Element}; indica el elemento a extraer su valor.
	 * @return {@code true} si el valor del elemento cumple con el texto esperado, {@code false} en caso contrario.
	 */
	public static boolean importarBooleano(final Element elemento) {
		// Only the exact text "SI" counts as true, after trimming. The check is case-sensitive, so
		// "si" gives false.
		return "SI".equals(elemento.getTextContent().trim());
	}

	/**
	 * Extrae el valor fecha de un elemento especificado.
	 * 
	 * @param elementoFecha de tipo {@link Element}; indica el elemento a extraer su valor.
	 * @return objeto {@link Date} con el valor extraido.
     */
	public static Date importarFecha(final Element elementoFecha) {
		try {
			// The text is not trimmed before parsing, unlike importarBooleano. When parsing fails,
			// the error is logged and null is returned, so callers must check for null.
			return Constantes.FORMATO_FECHA.parse(elementoFecha.getTextContent());
		} catch (final DOMException e) {
			PluginLogger.logError("Error al extraer el valor del elemento de fecha.", "ec.gob.sri.dimm.adi.modelo", e);
		} catch (final ParseException e) {
			PluginLogger.logError("Error al analizar el valor a convertir en fecha.", "ec.gob.sri.dimm.adi.modelo", e);
		}
		return null;
	}

	/**
	 * verifica si el documento contiene el elemento indicado dentro de su estructura.
	 * 
	 * @param elemento de tipo {@link Element} que indica el nodo sobre el cual se verificar&aacute; la existencia del tag especificado.
	 * @param tag de tipo {@link String} que indica la etiqueta para verificar su existencia.
	 * @return de tipo {@link boolean}, <code>true</code> si la colecci&oacute;n de elementos con el tag especificado tiene al menos un elemento, <code>false</code> en caso contrario.
	 */
	public static boolean existeElementoImportar(Element elemento, String tag) {
		if (elemento.getElementsByTagName(tag).getLength() > 0) {
			return true;
		}

		return false;
	}
	
    /**
     * Guarda el contenido indicado en un archivo dentro del directorio especificado.
     * @param directorio - ruta de almacenamiento
     * @param nombreArchivo - nombre del archivo
     * @param contenido - contenido del archivo
     * @return el archivo creado, o null si no se pudo escribir
     */

    public static File guardarArchivo(String directorio, String nombreArchivo, String contenido) {
		OutputStreamWriter oos = null;
		File archivo = null;
		
		try {
			archivo = new File(directorio, nombreArchivo);
			// FileOutputStream overwrites any existing file. Without a charset, the platform
			// default encoding is used.
			oos = new OutputStreamWriter(new FileOutputStream(archivo));
			oos.write(contenido);
		} catch (IOException e) {
			PluginLogger.logError("guardarArchivo()::directorio", "ec.gob.sri.dimm.adi.modelo", e);
			archivo = null;
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					PluginLogger.logError(e.getMessage(), "ec.gob.sri.dimm.adi.modelo", e);
					archivo = null;
				}
			}
			oos = null;

		}
		return archivo;
	}

	public static String obtenerRutaBajoDimmHome(String nombreCarpeta)
	{
		String directorioDimmData = File.separator + ".dimmData";
		String rutaCarpeta = File.separator + nombreCarpeta;

		String userHome = System.getProperty("user.home");
		StringBuffer rutaCompleta = new StringBuffer(userHome);
		rutaCompleta.append(directorioDimmData);
		File folder = new File(rutaCompleta.toString());
		
		if (folder.exists()) {
			String mensaje = "ya existe el directorio:" + rutaCompleta.toString();
			PluginLogger.logInfo(mensaje, "ec.gob.sri.dimm.afi.modelo");

		} else {
			// mkdir creates a single level and its result is ignored. If nombreCarpeta holds more
			// than one level, the folder is only created when its parent already exists.
			folder.mkdir();
		}

		rutaCompleta.append(rutaCarpeta);
		folder = new File(rutaCompleta.toString());
		
		if (folder.exists()) {
			String mensaje = "ya existe el directorio:" + rutaCompleta.toString();
			PluginLogger.logInfo(mensaje, "ec.gob.sri.dimm.afi.modelo");

		} else {
			folder.mkdir();
		}

		// The path is returned whether or not the folders could be created.
		return rutaCompleta.toString();
	}
	
	public static void moveFile(String rutaDestino, String nuevoNombre, File origen) throws IOException
	{

		String rutaDestinoLocal = rutaDestino + File.separator + nuevoNombre;

		File destino = new File(rutaDestinoLocal);

		InputStream forgis = new FileInputStream(origen);

		// Any existing file at the destination is overwritten.
		OutputStream fdesos = new FileOutputStream(destino);

		int bufferSize = 1024;

		byte[] buf = new byte[bufferSize];

		int len;

		while ((len = forgis.read(buf)) > 0)
		{
			fdesos.write(buf, 0, len);
		}

		forgis.close();
		fdesos.close();

		// The source is deleted only after the full copy. If deletion fails, both files remain and
		// IOException is thrown.
		if (!origen.delete())
		{
			throw new IOException("No se puede eliminar el archivo de origen ");
		}
	}
	
   
	public final static int[] FUNCTION_KEYS = {

		262144,

		27,

		131072,

		9,

		16777218,

		16777217,

		16777219,

		16777220,

		16777224,

		16777223,

		127,

		65536,

		16777225,

		8,

		16777264,

		16777265,

		16777266,

		16777267,

		16777268,

		16777269,

		16777270,

		16777271,

		16777272,

		16777273 };
    //Determina si la tecla es una tecla de funcion
	public static boolean isFunctionKey(int key) {

		boolean ok = false;

		// This is a linear search that stops at the first match. A key that is not listed gives
		// false.
		for (int i = 0; i < FUNCTION_KEYS.length; i++) {

			if (key == FUNCTION_KEYS[i]) {

				ok = true;

				break;

			}

		}

		return ok;

	}
	
	public static boolean isNumeric(char chr) {
                
		return Character.isDigit(chr);

	}
	//Deterina si un caracter es aphabetico
	public static boolean isAlphabetical(char chr) {

		// Despite the method name, the accepted set also includes digits, Ñ/ñ, the period, the
		// comma and the space. Accented vowels are not included.
		if (ALPHABETICALS.indexOf(String.valueOf(chr)) != -1) {

			return true;

		}

		return false;

	}

	public final static String ALPHABETICALS = "1234567890ABCDEFGHIJKLMNÑOPQRSTUVWXYZabcdefghijklmnñopqrstuvwxyz., ";

	/**
	 * '0' appears twice. This does not change the result of indexOf.
	 */
	public final static String NUMERICS = "01234567890.";

	/**
	 * This set accepts the comma as the decimal separator, while NUMERICS accepts the point.
	 */
	public final static String NUMERICS_FLOAT = "01234567890,";

	public final static int[] FUNCTION_KEYS_LETRAS_CP = {

		262144,

		27,

		131072,

		9,

		16777218,

		16777217,

		16777219,

		16777220,

		16777224,

		16777223,

		127,

		65536,

		16777225,

		8,

	};
	
	public final static int[] FUNCTION_KEYS_LETRAS = {

		262144,

		27,

		131072,

		9,

		16777218,

		16777217,

		16777219,

		16777220,

		16777224,

		16777223,

		127,

		65536,

		16777225,

		8,

	};

	//Determina si la tecla es una tecla de control permitida en campos de letras
	public static boolean isFunctionKeyLetrasCP(int key) {

		boolean ok = false;

		for (int i = 0; i < FUNCTION_KEYS_LETRAS_CP.length; i++) {

			if (key == FUNCTION_KEYS[i]) {

				ok = true;

				break;

			}

		}

		return ok;

	}
	//Determina si la tecla es una tecla de control permitida en campos de letras
	
	public static boolean isFunctionKeyLetras(int key) {

		boolean ok = false;

		for (int i = 0; i < FUNCTION_KEYS_LETRAS.length; i++) {

			if (key == FUNCTION_KEYS[i]) {

				ok = true;

				break;

			}

		}

		return ok;

	}

	//Coloca diez ceros en decimales
	public static String formatBigDecimal10(String textoIn) {
		// Unlike formatBigDecimal and formatBigDecimal2, the input comma is not turned into a
		// point here. For example, "1,5" makes new BigDecimal throw NumberFormatException. The
		// same is true for formatBigDecimal4 and formatBigDecimal6.
		String texto = textoIn;

		if (texto.equals("") || texto.isEmpty()) {

			texto = "0";

		}
                
                

		BigDecimal d = new BigDecimal(texto);

		// This gives at least 10 and at most 11 decimals, rounded HALF_EVEN. For example, "1.5"
		// gives "1.5000000000".
		DecimalFormat df = new DecimalFormat("#0.0000000000#");

		String temp = df.format(d);
		// DecimalFormat uses the symbols of the default locale. The comma is turned into a point
		// so the output always uses a point. The pattern has no grouping, so a comma can only be
		// the decimal separator.
		temp = temp.replace(",", ".");

		return temp;

	}
	//de un string redondea a dos decimales
	public static String formatBigDecimal(String textoIn) {

		

		String texto = textoIn.replace(",", ".");

		if (texto.equals("") || texto.isEmpty()) {

			texto = "0";

		}

		BigDecimal d = new BigDecimal(texto);

		// This always gives exactly two decimals, rounded HALF_EVEN. For example, "1,255" gives
		// "1.26", "2.345" gives "2.34", and an empty text gives "0.00".
		DecimalFormat df = new DecimalFormat("#0.00");

		String temp = df.format(d);

		temp = temp.replace(",", ".");

		return temp;

	}
	//Coloca 4 ceros 
	public static String formatBigDecimal4(String textoIn) {

		String texto = textoIn;

		if (texto.equals("") || texto.isEmpty()) {

			texto = "0";

		}

		BigDecimal d = new BigDecimal(texto);

		// This gives four or five decimals. For example, "2" gives "2.0000".
		DecimalFormat df = new DecimalFormat("#0.0000#");

		String temp = df.format(d);
		temp = temp.replace(",", ".");

		return temp;

	}


	//Coloca 6 ceros
	public static String formatBigDecimal6(String textoIn) {

		String texto = textoIn;

		if (texto.equals("") || texto.isEmpty()) {

			texto = "0";

		}

		BigDecimal d = new BigDecimal(texto);

		// This gives six or seven decimals.
		DecimalFormat df = new DecimalFormat("#0.000000#");

		String temp = df.format(d);
		temp = temp.replace(",", ".");

		return temp;

	}
	
	public static boolean isDecimal(char chr) {

		if (NUMERICS.indexOf(String.valueOf(chr)) != -1) {

			return true;

		}

		return false;

	}
	
	public static boolean isDecimalFloat(char chr) {

		if (NUMERICS_FLOAT.indexOf(String.valueOf(chr)) != -1) {

			return true;

		}

		return false;

	}
	
	public static String formatBigDecimal2(String textoIn) {

		String texto = textoIn.replace(",", ".");

		if (texto.equals("") || texto.isEmpty()) {

			texto = "0";

		}

		BigDecimal d = new BigDecimal(texto);

		// This gives two or three decimals. For example, "1,5" gives "1.50" and "1.2345" gives
		// "1.234".
		DecimalFormat df = new DecimalFormat("#0.00#");

		String temp = df.format(d);

		temp = temp.replace(",", ".");

		return temp;

	}

}
