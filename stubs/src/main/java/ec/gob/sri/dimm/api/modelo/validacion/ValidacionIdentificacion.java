/* Stand-in for the host program's ValidacionIdentificacion (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo.validacion;

import ec.gob.sri.anexo.validacion.reglas.ValidacionesGlobales;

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

	private ValidacionIdentificacion() {
	}

	/**
	 * Valida el número de identificación según su tipo. La cédula y el RUC siguen las reglas
	 * comunes de {@link ValidacionesGlobales#validaIdentificacion(char, String)} (provincia y
	 * dígito verificador). El pasaporte, la identificación del exterior y cualquier otro tipo solo
	 * deben tener entre longitudMinima y longitudMaxima caracteres (el pasaporte y la del
	 * exterior, letras y dígitos). Un tipo vacío no se valida.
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
			if (!ValidacionesGlobales.validaIdentificacion('C', valor)) {
				return resultado.fallarValidacion("El número de cédula [" + valor + "] no es válido.");
			}
		} else if (RUC.equals(tipo)) {
			if (!ValidacionesGlobales.validaIdentificacion('R', valor)) {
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
}
