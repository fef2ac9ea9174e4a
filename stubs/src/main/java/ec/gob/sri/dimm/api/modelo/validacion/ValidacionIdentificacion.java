/* Stand-in for the host program's ValidacionIdentificacion (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Validación de números de identificación ecuatorianos según su tipo: R (RUC), C (cédula),
 * P (pasaporte) y E (identificación tributaria del exterior).
 */
public final class ValidacionIdentificacion {

	/** Tipo de identificación RUC. */
	public static final String RUC = "R";
	/** Tipo de identificación cédula. */
	public static final String CEDULA = "C";
	/** Tipo de identificación pasaporte. */
	public static final String PASAPORTE = "P";
	/** Tipo de identificación tributaria del exterior. */
	public static final String EXTERIOR = "E";

	private static final int LONGITUD_CEDULA = 10;
	private static final int LONGITUD_RUC = 13;
	private static final int PROVINCIAS = 24;
	private static final int PROVINCIA_EXTERIOR = 30;

	private ValidacionIdentificacion() {
	}

	/**
	 * Valida el número de identificación según su tipo. La cédula debe tener 10 dígitos con
	 * provincia y dígito verificador (módulo 10) válidos; el RUC 13 dígitos: de persona natural
	 * (tercer dígito menor a 6: cédula válida y establecimiento distinto de 000), de sociedad
	 * pública (tercer dígito 6: módulo 11 sobre 8 dígitos y establecimiento distinto de 0000) o de
	 * sociedad privada (tercer dígito 9: módulo 11 sobre 9 dígitos y establecimiento distinto de
	 * 000). El pasaporte, la identificación del exterior y cualquier otro tipo solo deben tener
	 * entre longitudMinima y longitudMaxima caracteres (el pasaporte y la del exterior, letras y
	 * dígitos). Un tipo vacío no se valida.
	 *
	 * @param tipo tipo de identificación
	 * @param numero número de identificación
	 * @param resultado resultado donde se registra el error
	 * @param longitudMinima longitud mínima para los tipos sin formato fijo
	 * @param longitudMaxima longitud máxima para los tipos sin formato fijo
	 * @return el mismo resultado, fallido si el número no es válido y sin cambios si lo es
	 */
	public static ResultadoValidacion validarTodaIdentificacion(String tipo, String numero,
			ResultadoValidacion resultado, int longitudMinima, int longitudMaxima) {
		if (tipo == null || tipo.trim().isEmpty()) {
			return resultado;
		}
		String valor = numero == null ? "" : numero.trim();
		if (CEDULA.equals(tipo)) {
			if (!esCedulaValida(valor)) {
				return resultado.fallarValidacion("El número de cédula [" + valor + "] no es válido.");
			}
		} else if (RUC.equals(tipo)) {
			if (!esRucValido(valor)) {
				return resultado.fallarValidacion("El número de RUC [" + valor + "] no es válido.");
			}
		} else if (PASAPORTE.equals(tipo) || EXTERIOR.equals(tipo)) {
			if (!tieneLongitud(valor, longitudMinima, longitudMaxima) || !valor.matches("[A-Za-z0-9]+")) {
				String nombre = PASAPORTE.equals(tipo) ? "pasaporte" : "identificación del exterior";
				return resultado.fallarValidacion("El número de " + nombre + " [" + valor
						+ "] debe tener entre " + longitudMinima + " y " + longitudMaxima + " letras o dígitos.");
			}
		} else if (!tieneLongitud(valor, longitudMinima, longitudMaxima)) {
			return resultado.fallarValidacion("El número de identificación [" + valor
					+ "] debe tener entre " + longitudMinima + " y " + longitudMaxima + " caracteres.");
		}
		return resultado;
	}

	private static boolean tieneLongitud(String valor, int minima, int maxima) {
		return valor.length() >= minima && valor.length() <= maxima;
	}

	private static boolean esCedulaValida(String cedula) {
		if (cedula.length() != LONGITUD_CEDULA || !cedula.matches("\\d+")) {
			return false;
		}
		int provincia = Integer.parseInt(cedula.substring(0, 2));
		if ((provincia < 1 || provincia > PROVINCIAS) && provincia != PROVINCIA_EXTERIOR) {
			return false;
		}
		if (cedula.charAt(2) - '0' >= 6) {
			return false;
		}
		int suma = 0;
		for (int i = 0; i < 9; i++) {
			int producto = (cedula.charAt(i) - '0') * (i % 2 == 0 ? 2 : 1);
			suma += producto > 9 ? producto - 9 : producto;
		}
		int verificador = (10 - suma % 10) % 10;
		return verificador == cedula.charAt(9) - '0';
	}

	private static boolean esRucValido(String ruc) {
		if (ruc.length() != LONGITUD_RUC || !ruc.matches("\\d+")) {
			return false;
		}
		int provincia = Integer.parseInt(ruc.substring(0, 2));
		if ((provincia < 1 || provincia > PROVINCIAS) && provincia != PROVINCIA_EXTERIOR) {
			return false;
		}
		int tercero = ruc.charAt(2) - '0';
		if (tercero < 6) {
			return esCedulaValida(ruc.substring(0, 10)) && !"000".equals(ruc.substring(10));
		}
		if (tercero == 6) {
			return moduloOnce(ruc, new int[] { 3, 2, 7, 6, 5, 4, 3, 2 }) && !"0000".equals(ruc.substring(9));
		}
		if (tercero == 9) {
			return moduloOnce(ruc, new int[] { 4, 3, 2, 7, 6, 5, 4, 3, 2 }) && !"000".equals(ruc.substring(10));
		}
		return false;
	}

	/**
	 * Dígito verificador módulo 11: va después de los dígitos ponderados con los coeficientes.
	 */
	private static boolean moduloOnce(String ruc, int[] coeficientes) {
		int suma = 0;
		for (int i = 0; i < coeficientes.length; i++) {
			suma += (ruc.charAt(i) - '0') * coeficientes[i];
		}
		int residuo = suma % 11;
		int verificador = residuo == 0 ? 0 : 11 - residuo;
		return verificador == ruc.charAt(coeficientes.length) - '0';
	}
}
