package ec.gob.sri.anexo.adi.validacion.util;

/**
 * Utilitarios para los valores en texto del anexo.
 */
public final class UtilValue {

	private UtilValue() {
		// no se requiere instancia.
	}

	/**
	 * @param valor texto
	 * @return true si es nulo o solo tiene espacios
	 */
	public static boolean isNullOrEmpty(final String valor) {
		return valor == null || valor.trim().isEmpty();
	}

	/**
	 * Convierte un monto en texto a Double: nulo, vacio o no numerico se toma como cero y la coma decimal como punto.
	 * Por ejemplo "1500,25" da 1500.25.
	 * 
	 * @param valor monto en texto
	 * @return el monto
	 */
	public static Double validaObtieneDouble(final String valor) {
		if (isNullOrEmpty(valor)) {
			return Double.valueOf(Constantes.VALOR_O);
		}
		try {
			return Double.valueOf(valor.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return Double.valueOf(Constantes.VALOR_O);
		}
	}
}
