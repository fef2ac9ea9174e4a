/*
 * Holds one shareholder record of the anticipated-dividends module and adds a list of
 * DetalleAnticipado details to the header fields inherited from CabeceraModulos. Editing works on
 * a copy from crearCopiaEdicion that shares the detail list, and actualizarInformacion writes the
 * header fields and that list back. exportar turns the record and its details into a DOM element
 * that the caller appends. importar reads one back and refills each description field from
 * catalogs by its code. Equality and hashing use six identity fields, so list removal in
 * DividendoMaster matches records by those fields.
 */
package ec.gob.sri.dimm.adi.modelo.obj.anticipado;

import ec.gob.sri.dimm.adi.modelo.obj.CabeceraModulos;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.anticipado.valores.ModeloValoresAnticipado;
import ec.gob.sri.dimm.adi.modelo.util.Etiquetas;
import ec.gob.sri.dimm.adi.modelo.util.UtilXml;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Accionista que recibe dividendos anticipados, dueño de sus DetalleAnticipado. La cabecera y sus
 * reglas son las de CabeceraModulos; se exporta como "dividendosAnticipados" con las etiquetas de
 * sufijo DA, que importar vuelve a leer.
 */
public class DividendoAnticipado extends CabeceraModulos implements Exportable, Importable {

	private static final long serialVersionUID = -3104958215826480962L;
	/**
	 * Property name sent with each change to the detail list, with the list itself as the new
	 * value.
	 */
	public static final String CC_INFORMACION = "informacion";

	/**
	 * Starts empty so details can be added at once; setInformacion may replace it with a list
	 * shared with an editing copy.
	 */
	private List<DetalleAnticipado> informacion = new ArrayList<>();

	/**
	 * Master annex, set by DividendoMaster when the record is added or initialized, and carried
	 * over to editing copies.
	 */
	private DividendoMaster modeloMaster;

	/**
	 * La copia comparte la lista de detalles, como en Prestamos.
	 */
	@Override
	public DividendoAnticipado crearCopiaEdicion() {
		DividendoAnticipado copia = new DividendoAnticipado();
		copia.setSecuencial(getSecuencial());
		copia.setTipoIdentificacion(getTipoIdentificacion());
		copia.setDescTipoIdentificacion(getDescTipoIdentificacion());
		copia.setNumIdentificacion(getNumIdentificacion());
		copia.setTipoBeneficiario(getTipoBeneficiario());
		copia.setDesTipoBeneficiario(getDesTipoBeneficiario());
		copia.setPaisResidencia(getPaisResidencia());
		copia.setDescripcionPaisResidencia(getDescripcionPaisResidencia());
		copia.setRegimenFiscal(getRegimenFiscal());
		copia.setDescripcionRegFiscal(getDescripcionRegFiscal());
		copia.setTipoIdBeneficiarioEfectivo(getTipoIdBeneficiarioEfectivo());
		copia.setDesTipoIdBeneficiarioEfectivo(getDesTipoIdBeneficiarioEfectivo());
		copia.setNumIdBeneficiario(getNumIdBeneficiario());
		// Same list object, not a new one: details added or removed through the copy show up in
		// this record before actualizarInformacion runs.
		copia.setInformacion(informacion);
		copia.setModeloMaster(modeloMaster);
		// The cast expects the owner to be a DividendoMaster or null; any other owner type throws
		// ClassCastException.
		copia.setPropietario((DividendoMaster) propietario);
		return copia;
	}

	@Override
	public void actualizarInformacion(CabeceraModulos copiaEdicion) {
		// The cast expects a copy of this class, such as one from crearCopiaEdicion.
		DividendoAnticipado anticipado = (DividendoAnticipado) copiaEdicion;
		super.actualizarInformacion(copiaEdicion);
		// The detail list is taken by reference; the header fields were already copied by the
		// superclass call.
		setInformacion(anticipado.getInformacion());
	}

	/**
	 * El propietario se asigna antes de agregar, y se avisa el cambio de la lista.
	 */
	public void agregarInformacion(DetalleAnticipado detalle) {
		detalle.setPropietario(this);
		informacion.add(detalle);
		firePropertyChange(CC_INFORMACION, null, informacion);
	}

	public boolean eliminarInformacion(DetalleAnticipado detalle) {
		boolean eliminado = informacion.remove(detalle);
		// The change is announced only when a detail was actually removed.
		if (eliminado) {
			firePropertyChange(CC_INFORMACION, null, informacion);
		}
		return eliminado;
	}

	public List<DetalleAnticipado> getInformacion() {
		return informacion;
	}

	public void setInformacion(List<DetalleAnticipado> informacion) {
		this.informacion = informacion;
	}

	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
	}

	/**
	 * Mismos seis campos de identidad que Prestamos; los detalles no cuentan.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// A null field adds 0. Secuencial, regimenFiscal and the descriptions are left out, so
		// records 1 and 2 with equal identity fields but different regimes hash alike, matching
		// equals.
		int result = 1;
		result = prime * result + ((getTipoIdentificacion() == null) ? 0 : getTipoIdentificacion().hashCode());
		result = prime * result + ((getNumIdentificacion() == null) ? 0 : getNumIdentificacion().hashCode());
		result = prime * result + ((getTipoBeneficiario() == null) ? 0 : getTipoBeneficiario().hashCode());
		result = prime * result + ((getPaisResidencia() == null) ? 0 : getPaisResidencia().hashCode());
		result = prime * result + ((getTipoIdBeneficiarioEfectivo() == null) ? 0 : getTipoIdBeneficiarioEfectivo().hashCode());
		result = prime * result + ((getNumIdBeneficiario() == null) ? 0 : getNumIdBeneficiario().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof also rejects null and accepts subclasses.
		if (!(obj instanceof DividendoAnticipado)) {
			return false;
		}
		DividendoAnticipado other = (DividendoAnticipado) obj;
		// Objects.equals makes two null fields match, so two records both missing the beneficiary
		// identification still compare equal; DividendoMaster removes the first equal record from
		// its list.
		return Objects.equals(getTipoIdentificacion(), other.getTipoIdentificacion())
				&& Objects.equals(getNumIdentificacion(), other.getNumIdentificacion())
				&& Objects.equals(getTipoBeneficiario(), other.getTipoBeneficiario())
				&& Objects.equals(getPaisResidencia(), other.getPaisResidencia())
				&& Objects.equals(getTipoIdBeneficiarioEfectivo(), other.getTipoIdBeneficiarioEfectivo())
				&& Objects.equals(getNumIdBeneficiario(), other.getNumIdBeneficiario());
	}

	/**
	 * El elemento devuelto no queda unido a elemento; lo agrega quien llama. El contenedor de
	 * detalles se escribe aunque esté vacío.
	 */
	@Override
	public Element exportar(Document documento, Element elemento) {
		// One element per record, built in the given document.
		Element detAnticipado = documento.createElement(Etiquetas.DividendosAnticipados.G_DIVIDENDOS_ANTICIPADOS);
		UtilXml.agregarDato(documento, detAnticipado, Etiquetas.DividendosAnticipados.I_SECUENCIALDA, getSecuencial());
		UtilXml.agregarDato(documento, detAnticipado, Etiquetas.DividendosAnticipados.I_TIPO_ID_ACCIONISTA_RECIBE_DIVID,
				getTipoIdentificacion());
		UtilXml.agregarDato(documento, detAnticipado, Etiquetas.DividendosAnticipados.I_NUMERO_ID_ACCIONISTA_RECIBE_DIVID,
				getNumIdentificacion());
		UtilXml.agregarDato(documento, detAnticipado, Etiquetas.DividendosAnticipados.I_TIPO_BENEFICIARIO, getTipoBeneficiario());
		UtilXml.agregarDato(documento, detAnticipado, Etiquetas.DividendosAnticipados.I_PAIS_RESIDENCIA, getPaisResidencia());
		UtilXml.agregarDato(documento, detAnticipado, Etiquetas.DividendosAnticipados.I_REGIMEN_FISCAL_PREFERENTE,
				getRegimenFiscal());
		UtilXml.agregarDato(documento, detAnticipado, Etiquetas.DividendosAnticipados.I_TIPO_ID_BENEFICIARIO_EFECTIVO,
				getTipoIdBeneficiarioEfectivo());
		UtilXml.agregarDato(documento, detAnticipado, Etiquetas.DividendosAnticipados.I_NUM_ID_BENEFICIARIO_EFECTIVO,
				getNumIdBeneficiario());

		// Details are written inside this container in list order.
		Element detalles = documento.createElement(Etiquetas.DividendosAnticipados.I_DET_DIVIDENDOS_ANTICIPADOS);
		for (DetalleAnticipado detalle : informacion) {
			// Each detail is given no parent element; it is appended here.
			detalles.appendChild(detalle.exportar(documento, null));
		}
		detAnticipado.appendChild(detalles);
		return detAnticipado;
	}

	/**
	 * Lee un elemento "dividendosAnticipados". Una etiqueta ausente deja el campo nulo. Los
	 * detalles se agregan a la lista que ya exista.
	 */
	@Override
	public Object importar(Element elemento, Map<String, Element> mapaData) {
		// A catalog model is built for each imported record and loaded before any lookup, since
		// every description below comes from it.
		ModeloValoresAnticipado modeloValores = new ModeloValoresAnticipado();
		modeloValores.inicializar();
		modeloValores.cargarPaisResidencia();

		setSecuencial(UtilXml.leerDato(elemento, Etiquetas.DividendosAnticipados.I_SECUENCIALDA));
		setTipoIdentificacion(UtilXml.leerDato(elemento, Etiquetas.DividendosAnticipados.I_TIPO_ID_ACCIONISTA_RECIBE_DIVID));
		// Each code is set before its description is looked up, because the lookup reads the code
		// back through its getter.
		setDescTipoIdentificacion(modeloValores.obtenerValoresCatalogo("TIPOIDENTIFICADI", getTipoIdentificacion()));
		setNumIdentificacion(UtilXml.leerDato(elemento, Etiquetas.DividendosAnticipados.I_NUMERO_ID_ACCIONISTA_RECIBE_DIVID));
		setTipoBeneficiario(UtilXml.leerDato(elemento, Etiquetas.DividendosAnticipados.I_TIPO_BENEFICIARIO));
		setDesTipoBeneficiario(modeloValores.obtenerValoresCatalogo("TIPOBENEFICIARIO", getTipoBeneficiario()));
		setPaisResidencia(UtilXml.leerDato(elemento, Etiquetas.DividendosAnticipados.I_PAIS_RESIDENCIA));
		ElementoNombreValor<String> pais = modeloValores.obtenerPaisResidencia(getPaisResidencia());
		// A country code missing from the catalog gives null, which leaves the description null
		// instead of throwing.
		setDescripcionPaisResidencia(pais == null ? null : pais.getEtiqueta());
		setRegimenFiscal(UtilXml.leerDato(elemento, Etiquetas.DividendosAnticipados.I_REGIMEN_FISCAL_PREFERENTE));
		setDescripcionRegFiscal(modeloValores.obtenerValoresCatalogo("REGIMENFISCAL", getRegimenFiscal()));
		setTipoIdBeneficiarioEfectivo(UtilXml.leerDato(elemento, Etiquetas.DividendosAnticipados.I_TIPO_ID_BENEFICIARIO_EFECTIVO));
		setDesTipoIdBeneficiarioEfectivo(modeloValores.obtenerValoresCatalogo("TIPOIDENTIFICADI",
				getTipoIdBeneficiarioEfectivo()));
		setNumIdBeneficiario(UtilXml.leerDato(elemento, Etiquetas.DividendosAnticipados.I_NUM_ID_BENEFICIARIO_EFECTIVO));

		// getElementsByTagName searches every descendant, not only direct children, so details are
		// found inside the container written by exportar, in document order.
		NodeList datos = elemento.getElementsByTagName(Etiquetas.DividendosAnticipados.I_DATOS_DIVIDENDOS_ANTICIPADOS);
		for (int i = 0; i < datos.getLength(); i++) {
			Node nodo = datos.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				DetalleAnticipado detalle = new DetalleAnticipado();
				detalle.setPropietario(this);
				detalle.importar((Element) nodo, null);
				// Going through agregarInformacion fires CC_INFORMACION once per imported detail.
				agregarInformacion(detalle);
			}
		}
		// Returns this same instance; AdministradorModeloADI ignores the return value and keeps
		// its own reference.
		return this;
	}
}
