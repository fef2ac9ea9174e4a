/* Stand-in for the host program's ElementoNombreValor (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.colecciones;

import java.io.Serializable;
import java.util.Objects;

/**
 * Elemento de una lista de selección: una etiqueta (nombre que ve el usuario) y su valor (código).
 *
 * @param <T> tipo del valor
 */
public class ElementoNombreValor<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String etiqueta;
	private final T valor;

	/**
	 * @param etiqueta texto que se muestra
	 * @param valor código del elemento
	 */
	public ElementoNombreValor(String etiqueta, T valor) {
		this.etiqueta = etiqueta;
		this.valor = valor;
	}

	public String getEtiqueta() {
		return etiqueta;
	}

	/**
	 * @return el mismo texto que {@link #getEtiqueta()}
	 */
	public String getNombre() {
		return etiqueta;
	}

	public T getValor() {
		return valor;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ElementoNombreValor)) {
			return false;
		}
		ElementoNombreValor<?> otro = (ElementoNombreValor<?>) obj;
		return Objects.equals(etiqueta, otro.etiqueta) && Objects.equals(valor, otro.valor);
	}

	@Override
	public int hashCode() {
		return Objects.hash(etiqueta, valor);
	}

	@Override
	public String toString() {
		return etiqueta;
	}
}
