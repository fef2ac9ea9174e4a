/* Stand-in for the host program's UI framework: editor input carrying a model (outside code, not available); written from its callers. */
package ec.gob.sri.dimm.api.ui.editores;

/**
 * Datos de entrada de un editor de anexo: el informante, el periodo y el
 * modelo que el editor presenta.
 *
 * @param <M> tipo del modelo del anexo
 */
public class InputEditorModeloBase<M> extends InputEditorBase {

	private final String ruc;
	private final String anio;
	private final String razonSocial;
	private M modeloDatos;

	/**
	 * @param nombre nombre del anexo
	 * @param ruc identificacion del informante
	 * @param anio anio del periodo
	 * @param mes mes del periodo (el anexo es anual: no se usa)
	 * @param razonSocial razon social del informante
	 */
	public InputEditorModeloBase(final String nombre, final String ruc, final String anio, final String mes,
			final String razonSocial) {
		super(nombre);
		this.ruc = ruc;
		this.anio = anio;
		this.razonSocial = razonSocial;
	}

	/**
	 * Anexo anual: sin mes.
	 *
	 * @param nombre nombre del anexo
	 * @param ruc identificacion del informante
	 * @param anio anio del periodo
	 * @param razonSocial razon social del informante
	 */
	public InputEditorModeloBase(final String nombre, final String ruc, final String anio, final String razonSocial) {
		this(nombre, ruc, anio, null, razonSocial);
	}

	/**
	 * @return el modelo que presenta el editor
	 */
	public M getModeloDatos() {
		return modeloDatos;
	}

	/**
	 * @param modeloDatos modelo que presenta el editor
	 */
	public void setModeloDatos(final M modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	/** Nombre, informante y periodo, por ejemplo "Anexo Dividendos - 1790011223001 - 2023". */
	@Override
	public String getToolTipText() {
		StringBuilder texto = new StringBuilder(getName());
		for (String dato : new String[] { ruc, razonSocial, anio }) {
			if (dato != null && !dato.isEmpty()) {
				texto.append(" - ").append(dato);
			}
		}
		return texto.toString();
	}
}
