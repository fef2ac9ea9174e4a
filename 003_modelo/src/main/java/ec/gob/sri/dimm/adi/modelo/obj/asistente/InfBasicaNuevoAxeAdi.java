package ec.gob.sri.dimm.adi.modelo.obj.asistente;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;

/**
 * Modelo de los asistentes de nuevo anexo e importación: guarda los datos de la declaración que
 * el usuario elige antes de abrir el editor.
 */
public class InfBasicaNuevoAxeAdi extends ObjetoModelo {

	private static final long serialVersionUID = -2745083914663172012L;

	private final DatosDeclaracionAdi datosDeclaracionaAdi;

	public InfBasicaNuevoAxeAdi() {
		datosDeclaracionaAdi = new DatosDeclaracionAdi();
		datosDeclaracionaAdi.setPropietario(this);
	}

	public DatosDeclaracionAdi getDatosDeclaracionaAdi() {
		return datosDeclaracionaAdi;
	}
}
