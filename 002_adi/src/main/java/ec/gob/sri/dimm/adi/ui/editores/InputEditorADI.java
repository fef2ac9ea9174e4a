package ec.gob.sri.dimm.adi.ui.editores;

import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;
import ec.gob.sri.dimm.api.ui.editores.InputEditorModeloBase;

/**
 * Editor input for the dividends annex model. It carries the temporary validated file and two
 * extra type codes.
 */
public class InputEditorADI extends InputEditorModeloBase<DividendoMaster> {

	/**
	 * Refencia al modelo temporal que se crea al validar el archivo de
	 * dividendos.
	 */
	private ArchivoTemporalAnexo archivoTemporal;
	private String tipoIdentificacion;
	private String tipoInformante;

	/**
	 * With this constructor tipoIdentificacion and tipoInformante stay null until their setters
	 * are called.
	 */
	public InputEditorADI(final String ruc, final String anio, final String mes, final String razonSocial) {
		super("Anexo Dividendos", ruc, anio, mes, razonSocial);
	}

	public InputEditorADI(final String ruc, final String anio, final String mes, final String razonSocial, final String tipoIdentificacion, final String tipoInformante) {
		// Uses the base constructor without a month, so the mes argument is not passed on.
		super("Anexo Dividendos", ruc, anio, razonSocial);
		this.tipoIdentificacion = tipoIdentificacion;
		this.tipoInformante = tipoInformante;
	}

	/**
	 * Obtiene el modelo temporal creado al momento de realizar la validacion de un
	 * anexo.
	 *
	 * @return Modelo temporal ArchivoTemporalAnexo.
	 */
	public ArchivoTemporalAnexo getArchivoTemporal() {
		return archivoTemporal;
	}

	/**
	 * Configura la referencia al modelo temporal para ser utilizado al momento de
	 * cargar los datos en el editor cuando se valida un archivo.
	 *
	 * @param archivoTemporal
	 *            Modelo de tipo ArchivoTemporalAnexo con los datos previamente
	 *            validados.
	 */
	public void setArchivoTemporal(final ArchivoTemporalAnexo archivoTemporal) {
		this.archivoTemporal = archivoTemporal;
	}

	public String getTipoIdentificacion() {
		return tipoIdentificacion;
	}

	public void setTipoIdentificacion(final String tipoIdentificacion) {
		this.tipoIdentificacion = tipoIdentificacion;
	}

	public String getTipoInformante() {
		return tipoInformante;
	}

	public void setTipoInformante(final String tipoInformante) {
		this.tipoInformante = tipoInformante;
	}
}
