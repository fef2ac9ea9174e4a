/* Stand-in for the host program's ObjetoModeloSucesor (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo;

/**
 * Objeto del modelo que pertenece a otro (su propietario).
 *
 * @param <P> tipo del propietario
 */
public class ObjetoModeloSucesor<P> extends ObjetoModelo {

	private static final long serialVersionUID = 1L;

	/** Objeto al que pertenece este objeto. */
	protected P propietario;

	public P getPropietario() {
		return propietario;
	}

	public void setPropietario(P propietario) {
		this.propietario = propietario;
	}
}
