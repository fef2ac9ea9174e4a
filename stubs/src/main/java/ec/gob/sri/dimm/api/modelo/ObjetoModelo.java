/* Stand-in for the host program's ObjetoModelo (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.modelo;

import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.SoporteValidacionInformacion;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Base de los objetos del modelo: avisa los cambios de sus propiedades a los listeners registrados
 * y ofrece la validación de su información. Se guarda por serialización; los listeners y el
 * soporte de validación no se guardan.
 */
public class ObjetoModelo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Soporte de cambios de propiedades; se crea al usarse, también tras deserializar. */
	private transient PropertyChangeSupport soporteCambios;

	/** Soporte de validación por omisión; se crea al usarse. */
	private transient SoporteValidacionInformacion soporteValidacionModelo;

	/**
	 * Inicializa el objeto. Por omisión no hace nada.
	 */
	public void inicializar() {
	}

	private PropertyChangeSupport obtenerSoporteCambios() {
		if (soporteCambios == null) {
			soporteCambios = new PropertyChangeSupport(this);
		}
		return soporteCambios;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		obtenerSoporteCambios().addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propiedad, PropertyChangeListener listener) {
		obtenerSoporteCambios().addPropertyChangeListener(propiedad, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		obtenerSoporteCambios().removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propiedad, PropertyChangeListener listener) {
		obtenerSoporteCambios().removePropertyChangeListener(propiedad, listener);
	}

	/**
	 * Avisa el cambio de una propiedad. No avisa si ambos valores son iguales y no nulos.
	 */
	public void firePropertyChange(String propiedad, Object valorAnterior, Object valorNuevo) {
		obtenerSoporteCambios().firePropertyChange(propiedad, valorAnterior, valorNuevo);
	}

	/**
	 * Valida la información del objeto por medio de su soporte de validación, que avisa el
	 * resultado a su listener.
	 *
	 * @return resultado de la validación
	 */
	public ResultadoValidacion validar() {
		return getSoporteValidacion().validar();
	}

	/**
	 * @param listenerValidacion listener que recibe el resultado de cada validación
	 */
	public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
		getSoporteValidacion().setListenerValidacion(listenerValidacion);
	}

	/**
	 * @return el soporte de validación del objeto, que valida con {@link #validarInformacionModelo()}
	 */
	public SoporteValidacionInformacion getSoporteValidacion() {
		if (soporteValidacionModelo == null) {
			soporteValidacionModelo = new SoporteValidacionInformacion() {
				@Override
				protected ResultadoValidacion validarInformacion() {
					return validarInformacionModelo();
				}
			};
		}
		return soporteValidacionModelo;
	}

	/**
	 * Reglas de validación del objeto. Por omisión no hay reglas y la validación es exitosa.
	 *
	 * @return resultado de la validación
	 */
	protected ResultadoValidacion validarInformacionModelo() {
		return new ResultadoValidacion();
	}
}
