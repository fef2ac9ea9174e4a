/* Stand-in for the shared validation framework's text helper (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.texto.util;

/**
 * Utilitarios de texto.
 */
public final class StringUtil {

	private StringUtil() {
		// no se requiere instancia.
	}

	/**
	 * Indica si el texto es nulo o no tiene mas que espacios.
	 * 
	 * @param texto texto a revisar
	 * @return true si es nulo o vacio
	 */
	public static boolean isNullOrEmpty(final String texto) {
		return texto == null || texto.trim().isEmpty();
	}
}
