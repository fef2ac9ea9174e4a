/* Stand-in for the shared validation framework's identification rules (outside code, not available); written from its callers. */
package ec.gob.sri.anexo.validacion.reglas;

/**
 * Reglas de identificacion comunes a los anexos: R (RUC), C (cedula), P (pasaporte), E (identificacion del
 * exterior).
 */
public final class ValidacionesGlobales {

	private ValidacionesGlobales() {
		// no se requiere instancia.
	}

	/**
	 * @param tipo primera letra del tipo de identificacion
	 * @return true si es R, C, P o E
	 */
	public static boolean validaTipoIdentificacion(final char tipo) {
		return "RCPE".indexOf(tipo) >= 0;
	}

	/**
	 * Valida una identificacion segun su tipo: la cedula y el RUC por su digito verificador, el pasaporte y la
	 * identificacion del exterior solo por tener contenido.
	 * 
	 * @param tipo primera letra del tipo de identificacion
	 * @param identificacion numero de identificacion
	 * @return true si la identificacion es valida para el tipo
	 */
	public static boolean validaIdentificacion(final char tipo, final String identificacion) {
		if (identificacion == null || identificacion.trim().isEmpty()) {
			return false;
		}
		switch (tipo) {
		case 'C':
			return esCedula(identificacion);
		case 'R':
			return esRuc(identificacion);
		case 'P':
		case 'E':
			return true;
		default:
			return false;
		}
	}

	/**
	 * Cedula: diez digitos, provincia 01 a 24 o 30, tercer digito menor a 6 y digito verificador modulo 10.
	 */
	private static boolean esCedula(final String id) {
		if (!id.matches("\\d{10}") || !provinciaValida(id) || id.charAt(2) > '5') {
			return false;
		}
		int suma = 0;
		for (int i = 0; i < 9; i++) {
			int valor = (id.charAt(i) - '0') * (i % 2 == 0 ? 2 : 1);
			suma += valor > 9 ? valor - 9 : valor;
		}
		return (10 - suma % 10) % 10 == id.charAt(9) - '0';
	}

	/**
	 * RUC: trece digitos; de persona natural (cedula + 001), de sociedad privada (tercer digito 9, modulo 11) o de
	 * entidad publica (tercer digito 6, modulo 11, termina en 0001).
	 */
	private static boolean esRuc(final String id) {
		if (!id.matches("\\d{13}") || !provinciaValida(id)) {
			return false;
		}
		char tercero = id.charAt(2);
		if (tercero < '6') {
			return id.endsWith("001") && esCedula(id.substring(0, 10));
		}
		if (tercero == '9') {
			return !id.endsWith("000") && modulo11(id, new int[] { 4, 3, 2, 7, 6, 5, 4, 3, 2 });
		}
		if (tercero == '6') {
			return !id.endsWith("0000") && modulo11(id, new int[] { 3, 2, 7, 6, 5, 4, 3, 2 });
		}
		return false;
	}

	private static boolean modulo11(final String id, final int[] coeficientes) {
		int suma = 0;
		for (int i = 0; i < coeficientes.length; i++) {
			suma += (id.charAt(i) - '0') * coeficientes[i];
		}
		int digito = 11 - suma % 11;
		if (digito == 11) {
			digito = 0;
		}
		return digito < 10 && digito == id.charAt(coeficientes.length) - '0';
	}

	private static boolean provinciaValida(final String id) {
		int provincia = Integer.parseInt(id.substring(0, 2));
		return (provincia >= 1 && provincia <= 24) || provincia == 30;
	}
}
