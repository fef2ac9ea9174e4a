package ec.gob.sri.dimm.adi.modelo.excepciones;

/**
 * La cabecera del anexo no identifica a un informante: falta su tipo o su número de
 * identificación, o el número no es válido para su tipo.
 */
public class ExcepcionContribuyenteNoEncontrado extends ExcepcionValidacionCabecera {

	private static final long serialVersionUID = -5217496358740275331L;

	/**
	 * @param mensaje mensaje que se muestra al usuario
	 */
	public ExcepcionContribuyenteNoEncontrado(String mensaje) {
		super(mensaje);
	}
}
