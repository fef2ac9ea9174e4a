package ec.gob.sri.anexo.adi.validacion.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Valores individuales de un grupo del anexo (cabecera, informacion de utilidades, registro o detalle de un modulo),
 * por nombre de etiqueta. Una etiqueta presente sin texto se guarda con valor nulo.
 */
public class UnidadInformacion {

	/** Valores por etiqueta, en el orden del archivo */
	private final Map<String, Object> datosIndividuales = new LinkedHashMap<String, Object>();

	/**
	 * @param etiqueta nombre de la etiqueta
	 * @param valor valor leido, nulo si la etiqueta no tiene texto
	 */
	public void agregarValorIndividual(final String etiqueta, final Object valor) {
		datosIndividuales.put(etiqueta, valor);
	}

	/**
	 * @param etiqueta nombre de la etiqueta
	 * @return el valor, nulo si la etiqueta no esta o no tiene texto
	 */
	public Object getValorIndividual(final String etiqueta) {
		return datosIndividuales.get(etiqueta);
	}

	/**
	 * @param etiqueta nombre de la etiqueta
	 * @return true si la etiqueta esta en el grupo, aun sin texto
	 */
	public boolean hayValorIndividual(final String etiqueta) {
		return datosIndividuales.containsKey(etiqueta);
	}

	/**
	 * @return true si alguna etiqueta del grupo tiene valor
	 */
	public boolean tieneDatosIndividuales() {
		for (Object valor : datosIndividuales.values()) {
			if (valor != null) {
				return true;
			}
		}
		return false;
	}

	public Map<String, Object> getDatosIndividuales() {
		return datosIndividuales;
	}
}
