/*
 * Holds the two detail parts of a dividend record under a Dividendo owner and moves them between
 * model objects and XML. The constructor creates both parts and points each part's owner back at
 * this container. For editing, crearCopiaEdicion builds a detached copy whose parts are re-owned
 * by the copy, and actualizarInformacion later adopts the edited parts back. importar reads child
 * tags by name into P2 and then P1, and fills in catalog descriptions through
 * ModeloValoresDistribucion. exportar writes the same tag names under a new datosDivDist element,
 * and equals, hashCode and toString look only at the two parts.
 */
package ec.gob.sri.dimm.adi.modelo.obj.dividendo;

import ec.gob.sri.dimm.adi.modelo.obj.asistente.dividendo.valores.ModeloValoresDistribucion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesor;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Clase contenedora del detalle de Dividendo.
 */
public class ContenedorDetalle extends ObjetoModeloSucesor<Dividendo>
		implements InformacionEditable<ContenedorDetalle>, Exportable, Importable {

	private static final long serialVersionUID = -6544219848551294979L;

	private DetalleDividendoP1 detalleDividendoP1;
	private DetalleDividendoP2 detalleDividendoP2;
	/**
	 * Starts false and is changed only through setEditando; copying, import, export, equals and
	 * hashCode all leave it out.
	 */
	private boolean editando;

	/**
	 * Each part gets this container as propietario right away, so a fresh container is complete
	 * before any import or copy.
	 */
	public ContenedorDetalle() {
		detalleDividendoP1 = new DetalleDividendoP1();
		detalleDividendoP1.setPropietario(this);
		detalleDividendoP2 = new DetalleDividendoP2();
		detalleDividendoP2.setPropietario(this);
		editando = false;
	}

	public DetalleDividendoP1 getDetalleDividendoP1() {
		return detalleDividendoP1;
	}

	public DetalleDividendoP2 getDetalleDividendoP2() {
		return detalleDividendoP2;
	}

	public boolean isEditando() {
		return editando;
	}

	public void setEditando(boolean editando) {
		this.editando = editando;
	}

	/**
	 * Neither part setter sets the owner; callers such as crearCopiaEdicion and
	 * actualizarInformacion call setPropietario on the new part themselves.
	 */
	public void setDetalleDividendoP1(DetalleDividendoP1 detalleDividendoP1) {
		this.detalleDividendoP1 = detalleDividendoP1;
	}

	public void setDetalleDividendoP2(DetalleDividendoP2 detalleDividendoP2) {
		this.detalleDividendoP2 = detalleDividendoP2;
	}

	@Override
	public ContenedorDetalle crearCopiaEdicion() {
		// The constructor's default parts are replaced at once by copies from each part's own
		// crearCopiaEdicion. The container copy keeps the same propietario as this object, but its
		// parts are re-owned by the copy. editando is not carried over, so the copy starts with
		// false.
		ContenedorDetalle copia = new ContenedorDetalle();
    copia.setPropietario(this.propietario);
		copia.setDetalleDividendoP1(detalleDividendoP1.crearCopiaEdicion());
    copia.getDetalleDividendoP1().setPropietario(copia);
		copia.setDetalleDividendoP2(detalleDividendoP2.crearCopiaEdicion());
    copia.getDetalleDividendoP2().setPropietario(copia);
		return copia;
	}

	@Override
	public void actualizarInformacion(ContenedorDetalle copiaEdicion) {
		// The copy's part instances are taken as they are, not copied again, and re-owned by this.
		// After the call, this container and the copy hold the same part objects.
		setDetalleDividendoP1(copiaEdicion.getDetalleDividendoP1());
		detalleDividendoP1.setPropietario(this);
		setDetalleDividendoP2(copiaEdicion.getDetalleDividendoP2());
		detalleDividendoP2.setPropietario(this);
	}

	@Override
	public Object importar(Element elemento, Map<String, Element> mapaData) {
		// One catalog helper serves every description lookup below, both inside and outside the
		// try blocks.
		ModeloValoresDistribucion  modeloValores  = new  ModeloValoresDistribucion();
		modeloValores.inicializar();
		// getElementsByTagName searches all descendants, and item(0) takes the first match. This
		// first tag and tipoDividendoDistribuido are read without a try, so if either is missing,
		// item(0) is null and the resulting NullPointerException leaves importar.
		NodeList valorList = elemento.getElementsByTagName("anioGeneraUtilidadAtribuibles");
		Element eValor = (Element) valorList.item(0);
		getDetalleDividendoP2().setAnoGenUtAtrib(eValor.getTextContent().trim());

		String dateInString = "";

		// The pattern matches the one exportar uses, so a date written as "15/03/2021" is read
		// back as the same day.
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

		valorList = elemento.getElementsByTagName("tipoDividendoDistribuido");
		eValor = (Element) valorList.item(0);
		getDetalleDividendoP2().setTipoDividendo(eValor.getTextContent().trim());

		
		// The description is looked up from the type code just stored, so it must come after the
		// setTipoDividendo step. Any lookup failure leaves the description as "".
		try {
			getDetalleDividendoP2().setDesTipoDividendo(modeloValores
					.obtenerValoresCatalogo("TIPOSDIVIDENDOADI", getDetalleDividendoP2().getTipoDividendo()));
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setDesTipoDividendo("");
		}

		// There are two failure paths here. A missing tag throws before setFechaContable and is
		// caught by the outer block, which leaves the previous date untouched. Text that does not
		// parse, including the "" that exportar writes for a null date, sets the date to null.
		try {
			valorList = elemento.getElementsByTagName("fechaRegistroContable");
			eValor = (Element) valorList.item(0);

			dateInString = eValor.getTextContent().trim();

			Date fechaContable = null;

			try {
				fechaContable = formato.parse(dateInString);
			} catch (ParseException ex) {
				ex.getMessage();
			}

			getDetalleDividendoP2().setFechaContable(fechaContable);
		} catch (Exception e) {
			e.getMessage();
		}

		// Follows the same two paths as fechaRegistroContable: a missing tag keeps the old
		// fechaPago, and unparseable text stores null.
		try {

			valorList = elemento.getElementsByTagName("fechaPago");
			eValor = (Element) valorList.item(0);

			dateInString = eValor.getTextContent().trim();

			Date fechaPago = null;

			try {
				fechaPago = formato.parse(dateInString);
			} catch (ParseException ex) {
				ex.getMessage();
			}

			getDetalleDividendoP2().setFechaPago(fechaPago);
		} catch (Exception e) {
			e.getMessage();
		}

		// From here on, each plain text field follows one pattern: a missing tag throws inside the
		// try, and the field is set to "".
		try {
			valorList = elemento.getElementsByTagName("montoDividendoDistribuido");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP2().setDivDistGrav(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setDivDistGrav("");
		}

		try {
			valorList = elemento.getElementsByTagName("tarifaUtilidadesDividendo");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP2().setTarifDivi(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setTarifDivi("");
		}
		
		try {
			valorList = elemento.getElementsByTagName("dividendoDistribuidoSociedad");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP2().setDiviDistSoc((eValor.getTextContent().trim()));
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setDiviDistSoc("");
		}
		
		// Uses the diviDistSoc code stored in the step just above, so the two blocks must stay in
		// this order.
		try {
			getDetalleDividendoP2().setDesDivSoc(
					(modeloValores.obtenerValoresCatalogo("TIPOSDIVGENERAADI", getDetalleDividendoP2().getDiviDistSoc())));
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setDesDivSoc("");
		}
		
		try {
			valorList = elemento.getElementsByTagName("tipoIdPrimeraSociedad");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP2().setTipIdentifDist((eValor.getTextContent().trim()));
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setTipIdentifDist("");
		}
		
		// Converts the result of obtenerTipoR with toString. A null result, or a failed lookup on
		// the stored tipIdentifDist, ends in the catch and sets "".
		try {
			getDetalleDividendoP2().setDesIdTipoIden(modeloValores.obtenerTipoR(getDetalleDividendoP2().getTipIdentifDist()).toString());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setDesIdTipoIden("");
		}
		
		try {
			valorList = elemento.getElementsByTagName("numeroIdPrimeraSociedad");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP2().setNumIdentifDist(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setNumIdentifDist("");
		}

		try {
			valorList = elemento.getElementsByTagName("impuestoPagadoPrimeraSociedad");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP2().setImpPatribDist(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setImpPatribDist("");
		}

		try {
			valorList = elemento.getElementsByTagName("impuestoPagadoSociedadAtribuible");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP2().setImpPagGrav((eValor.getTextContent().trim()));
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setImpPagGrav("");
		}
		
		try {
			valorList = elemento.getElementsByTagName("ingresoGravadoDividendos");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP2().setIngGravDiv((eValor.getTextContent().trim()));
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setIngGravDiv("");
		}
		
		try {
			// Tag names are case-sensitive. "PorcentajeRetencion" and "MontoRetencion" start with
			// a capital letter here and in exportar, and both places must match exactly.
			valorList = elemento.getElementsByTagName("PorcentajeRetencion");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP2().setRetencion(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setRetencion("");
		}
		
		try {
			valorList = elemento.getElementsByTagName("valorInformadoAccionista");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP2().setValorCT(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setValorCT("");
		}
		
		
		try {
			valorList = elemento.getElementsByTagName("MontoRetencion");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP2().setMontoRetencion(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP2().setMontoRetencion("");
		}
		
		// Read without a try, so a missing formaPago tag makes importar throw before any P1 field
		// below is set.
		valorList = elemento.getElementsByTagName("formaPago");
		eValor = (Element) valorList.item(0);
		getDetalleDividendoP1().setFormaPago(eValor.getTextContent().trim());

		String formaPago = (eValor.getTextContent().trim());

		List<FormaPago> formasPago = new ArrayList<>();
		String tipoFormapago = "";
		String desFormaPago = "";
		// The text is a comma-separated list of codes, and each code becomes one FormaPago with
		// its FORMASPAGO description. For example, "1,3" gives two entries with codes "1" and "3".
		// Pieces are not trimmed after the split, and an empty text gives one entry with code "".
		// The catalog lookups here are not wrapped in a try.
		String[] formaPag = (formaPago).split(",");
		for (int i = 0; i < formaPag.length; i++) {
			tipoFormapago = formaPag[i];
			desFormaPago = modeloValores.obtenerValoresCatalogo("FORMASPAGO", tipoFormapago);
			FormaPago formaAgregar = new FormaPago();
			formaAgregar.setTipoFormaPago(tipoFormapago);
			formaAgregar.setDescripcionTipoFormaPago(desFormaPago);
			formasPago.add(formaAgregar);
		}
		// Both the raw comma text in setFormaPago and this parsed list are stored. exportar writes
		// only the raw text.
		getDetalleDividendoP1().setFormasPago(formasPago);

		try {
			valorList = elemento.getElementsByTagName("valorDividendoPagado");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP1().setValorDivPag(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP1().setValorDivPag("");
		}

		try {
			valorList = elemento.getElementsByTagName("valorDividendoTransferExterior");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP1().setValorDivExt(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP1().setValorDivExt("");
		}

		try {
			valorList = elemento.getElementsByTagName("isdPagado");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP1().setiSDPagado(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP1().setiSDPagado("");
		}

		// Same date handling as above, but the result goes into P1: a missing tag keeps the old
		// fecTrans, and unparseable text stores null.
		try {
			valorList = elemento.getElementsByTagName("fechaTransferencia");
			eValor = (Element) valorList.item(0);
			dateInString = eValor.getTextContent().trim();

			Date fechaTransf = null;

			try {
				fechaTransf = formato.parse(dateInString);
			} catch (ParseException ex) {
				ex.getMessage();
			}
			getDetalleDividendoP1().setFecTrans(fechaTransf);
		} catch (Exception e) {
			e.getMessage();
		}

		try {
			valorList = elemento.getElementsByTagName("numeroCuentaAcreditada");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP1().setNoCuenAcred(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP1().setNoCuenAcred("");
		}

		try {
			valorList = elemento.getElementsByTagName("bancoExterior");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP1().setBanExterior(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP1().setBanExterior("");
		}

		try {
			valorList = elemento.getElementsByTagName("codigoAba");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP1().setCodigoABA(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP1().setCodigoABA("");
		}

		try {
			valorList = elemento.getElementsByTagName("codigoBic");
			eValor = (Element) valorList.item(0);
			getDetalleDividendoP1().setCodigoBIC(eValor.getTextContent().trim());
		} catch (Exception e) {
			e.getMessage();
			getDetalleDividendoP1().setCodigoBIC("");
		}
		// The container fills itself in place and returns itself, so the caller gets the same
		// instance it called importar on.
		return this;
	}

	@Override
	public Element exportar(Document documento, Element elemento) {

		// The new element is created by documento but not attached to any node. The caller must
		// append the returned element wherever it belongs.
		Element detDatosDiv = documento.createElement("datosDivDist");
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		Element emDetCom = documento.createElement("anioGeneraUtilidadAtribuibles");
		emDetCom.setTextContent(getDetalleDividendoP2().getAnoGenUtAtrib());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("tipoDividendoDistribuido");
		emDetCom.setTextContent(getDetalleDividendoP2().getTipoDividendo());
		detDatosDiv.appendChild(emDetCom);

		String fechaRegistro = "";
		// A null date is written as an empty element. When importar reads it back, the parse fails
		// and the date becomes null again, so null survives a round trip.
		if (getDetalleDividendoP2().getFechaContable() != null) {
			fechaRegistro = formato.format(getDetalleDividendoP2().getFechaContable());
		}

		emDetCom = documento.createElement("fechaRegistroContable");
		emDetCom.setTextContent(fechaRegistro);
		detDatosDiv.appendChild(emDetCom);

		String fechaPago = "";
		if (getDetalleDividendoP2().getFechaPago() != null) {
			fechaPago = formato.format(getDetalleDividendoP2().getFechaPago());
		}

		emDetCom = documento.createElement("fechaPago");
		emDetCom.setTextContent(fechaPago);
		detDatosDiv.appendChild(emDetCom);

		// Each tag name below matches the name importar looks up. Order does not matter to
		// importar, since it finds tags by name and not by position.
		emDetCom = documento.createElement("montoDividendoDistribuido");
		emDetCom.setTextContent(getDetalleDividendoP2().getDivDistGrav());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("tarifaUtilidadesDividendo");
		emDetCom.setTextContent(getDetalleDividendoP2().getTarifDivi());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("dividendoDistribuidoSociedad");
		emDetCom.setTextContent(getDetalleDividendoP2().getDiviDistSoc());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("tipoIdPrimeraSociedad");
		emDetCom.setTextContent(getDetalleDividendoP2().getTipIdentifDist());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("numeroIdPrimeraSociedad");
		emDetCom.setTextContent(getDetalleDividendoP2().getNumIdentifDist());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("impuestoPagadoPrimeraSociedad");
		emDetCom.setTextContent(getDetalleDividendoP2().getImpPatribDist());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("impuestoPagadoSociedadAtribuible");
		emDetCom.setTextContent(getDetalleDividendoP2().getImpPagGrav());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("ingresoGravadoDividendos");
		emDetCom.setTextContent(getDetalleDividendoP2().getIngGravDiv());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("PorcentajeRetencion");
		emDetCom.setTextContent(getDetalleDividendoP2().getRetencion());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("valorInformadoAccionista");
		emDetCom.setTextContent(getDetalleDividendoP2().getValorCT());
		detDatosDiv.appendChild(emDetCom);

		
		emDetCom = documento.createElement("MontoRetencion");
		emDetCom.setTextContent(getDetalleDividendoP2().getMontoRetencion());
		detDatosDiv.appendChild(emDetCom);
		
		// Exports the stored comma text, not the FormaPago list, so changes made only to that list
		// are not written.
		emDetCom = documento.createElement("formaPago");
		emDetCom.setTextContent(getDetalleDividendoP1().getFormaPago());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("valorDividendoPagado");
		emDetCom.setTextContent(getDetalleDividendoP1().getValorDivPag());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("valorDividendoTransferExterior");
		emDetCom.setTextContent(getDetalleDividendoP1().getValorDivExt());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("isdPagado");
		emDetCom.setTextContent(getDetalleDividendoP1().getiSDPagado());
		detDatosDiv.appendChild(emDetCom);

		// Formatted like the two P2 dates, and an empty element when fecTrans is null.
		String fechaTransf = "";
		if (getDetalleDividendoP1().getFecTrans() != null) {
			fechaTransf = formato.format(getDetalleDividendoP1().getFecTrans());
		}

		emDetCom = documento.createElement("fechaTransferencia");
		emDetCom.setTextContent(fechaTransf);
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("numeroCuentaAcreditada");
		emDetCom.setTextContent(getDetalleDividendoP1().getNoCuenAcred());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("bancoExterior");
		emDetCom.setTextContent(getDetalleDividendoP1().getBanExterior());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("codigoAba");
		emDetCom.setTextContent(getDetalleDividendoP1().getCodigoABA());
		detDatosDiv.appendChild(emDetCom);

		emDetCom = documento.createElement("codigoBic");
		emDetCom.setTextContent(getDetalleDividendoP1().getCodigoBIC());
		detDatosDiv.appendChild(emDetCom);

		return detDatosDiv;
	}

	/**
	 * Only the two parts feed the hash. This matches equals, which also ignores editando and
	 * propietario.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((detalleDividendoP2 == null) ? 0 : detalleDividendoP2.hashCode());
		result = prime * result + ((detalleDividendoP1 == null) ? 0 : detalleDividendoP1.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass is used rather than instanceof, so an instance of a subclass never equals a
		// plain ContenedorDetalle.
		if (getClass() != obj.getClass())
			return false;
		ContenedorDetalle other = (ContenedorDetalle) obj;
		// Two null parts count as equal. Otherwise the comparison is left to the part's own
		// equals.
		if (detalleDividendoP2 == null) {
			if (other.detalleDividendoP2 != null)
				return false;
		} else if (!detalleDividendoP2.equals(other.detalleDividendoP2))
			return false;
		if (detalleDividendoP1 == null) {
			if (other.detalleDividendoP1 != null)
				return false;
		} else if (!detalleDividendoP1.equals(other.detalleDividendoP1))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// P2 text comes first, then P1, with no separator. If both parts are null, the result is
		// "".
		String resultado = "";

		if (detalleDividendoP2 != null) {
			resultado += detalleDividendoP2.toString();
		}

		if (detalleDividendoP1 != null) {
			resultado += detalleDividendoP1.toString();
		}
		return resultado;
	}
}
