/*
 * Models a header record of loans to shareholders. It holds the identification and residence
 * fields kept by CabeceraModulos plus a list of DetallePrestamos, and can be written to and read
 * from XML. Editing goes through a copy: crearCopiaEdicion builds it, the caller edits it, and
 * actualizarInformacion copies its fields and detail list back. Adding or removing a detail raises
 * a "detallePrestamos" property change. exportar writes a prestAccionistas element with fixed
 * child tags and the details under detPrestAccionistas, while importar reads those header tags,
 * fills descriptions from catalogs and builds a detail for each datosPrestAccionista element.
 */
package ec.gob.sri.dimm.adi.modelo.obj.prestamo;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.adi.modelo.obj.CabeceraModulos;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.modelo.obj.asistente.prestamo.valores.ModeloValoresPrestamos;
import ec.gob.sri.dimm.adi.modelo.util.Constantes;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Prestamos extends CabeceraModulos implements Exportable {

    private static final long serialVersionUID = -8426933311037749760L;
    /**
     * Property name sent with each change event raised when a detail is added to or removed from
     * the list.
     */
    public static final String CC_DETALLES_PRESTAMOS = "detallePrestamos";

    /**
     * Public and replaceable through setDetallePrestamos, so a holder of an earlier reference may
     * keep a list this instance no longer uses.
     */
    public List<DetallePrestamos> detallePrestamos = new ArrayList<DetallePrestamos>();

	/**
	 * Only read and written through its getter and setter here; it is a separate field from the
	 * propietario that crearCopiaEdicion copies.
	 */
	private DividendoMaster modeloMaster;

	public void inicializar() {
				
	}

	@Override
	protected ResultadoValidacion validacionExtra(ResultadoValidacion resultado) {
		
		return resultado;
	}

	@Override
	public Prestamos crearCopiaEdicion() {

		// Header fields are copied one by one through the parent's getters; the copy's own initial
		// detail list is replaced below.
		Prestamos copia = new Prestamos();

		copia.setSecuencial(super.getSecuencial());
		copia.setTipoIdentificacion(super.getTipoIdentificacion());
		copia.setDescTipoIdentificacion(super.getDescTipoIdentificacion());
		copia.setNumIdentificacion(super.getNumIdentificacion());
		copia.setTipoBeneficiario(super.getTipoBeneficiario());
		copia.setDesTipoBeneficiario(super.getDesTipoBeneficiario());
		copia.setPaisResidencia(super.getPaisResidencia());
		copia.setDescripcionPaisResidencia(super.getDescripcionPaisResidencia());
		copia.setRegimenFiscal(super.getRegimenFiscal());
		copia.setDescripcionRegFiscal(super.getDescripcionRegFiscal());
		copia.setTipoIdBeneficiarioEfectivo(super.getTipoIdBeneficiarioEfectivo());
		copia.setDesTipoIdBeneficiarioEfectivo(super.getDesTipoIdBeneficiarioEfectivo());
		copia.setNumIdBeneficiario(getNumIdBeneficiario());

		// The copy receives a new list holding the same detail objects, so adding or removing
		// details on the copy does not change this instance.
		copia.setDetallePrestamos(new ArrayList<DetallePrestamos>(detallePrestamos));

		// The owner is cast to DividendoMaster, so a propietario of another type makes this throw
		// ClassCastException.
		copia.setPropietario((DividendoMaster)super.propietario);

		return copia;
	}

	@Override
	public void actualizarInformacion(CabeceraModulos copiaEdicion) {

		// The cast throws ClassCastException when the copy is not a Prestamos; the parent update
		// then copies the header fields.
		Prestamos prestamosAccionista = (Prestamos) copiaEdicion;

		super.actualizarInformacion(copiaEdicion);

		// The list reference of the edited copy is taken over as is. After a crearCopiaEdicion
		// round trip it is the copy's own list.
		this.setDetallePrestamos(prestamosAccionista.getDetallePrestamos());

	}

	public boolean eliminarDetallePrestamos(DetallePrestamos detalleAirCompras) {
		// List.remove drops only the first element equal to the argument under
		// DetallePrestamos.equals; when none matches, nothing changes and no event is raised.
		boolean eliminado = detallePrestamos.remove(detalleAirCompras);
		
		if (eliminado) {
			
			// The old value is null and the new value is the live list, so listeners receive the
			// list itself, not a snapshot.
			firePropertyChange(CC_DETALLES_PRESTAMOS, null, detallePrestamos);
			
		}

		return eliminado;
	}

	public void agregarDetallePrestamos(DetallePrestamos detallesPrestamos)
	{
		// The detail is linked to this record before it is added; duplicates are not checked, so
		// adding the same detail twice stores it twice.
		detallesPrestamos.setPropietario(this);
		detallePrestamos.add(detallesPrestamos);
		firePropertyChange(CC_DETALLES_PRESTAMOS, null, detallePrestamos);
	}

	public List<DetallePrestamos> getDetallePrestamos() {
		return detallePrestamos;
	}

	public void setDetallePrestamos(List<DetallePrestamos> detallePrestamos) {
		this.detallePrestamos = detallePrestamos;
	}

	public void setModeloMaster(DividendoMaster modeloMaster) {
		this.modeloMaster = modeloMaster;
	}

	public DividendoMaster getModeloMaster() {
		return modeloMaster;
	}

    @Override
    public int hashCode() {
        // Combines the same six fields that equals compares, using the 31 multiplier, with a null
        // field adding 0, so equal objects hash alike; secuencial, descriptions and details play
        // no part.
        final int prime = 31;
        int result = 1;		
        result = prime * result + ((super.getTipoIdentificacion() == null) ? 0 : super.getTipoIdentificacion().hashCode());
        result = prime * result + ((super.getNumIdentificacion() == null) ? 0 : super.getNumIdentificacion().hashCode());
        result = prime * result + ((super.getTipoBeneficiario() == null) ? 0 : super.getTipoBeneficiario().hashCode());
        result = prime * result + ((super.getPaisResidencia() == null) ? 0 : super.getPaisResidencia().hashCode());
        result = prime * result + ((super.getTipoIdBeneficiarioEfectivo() == null) ? 0 : super.getTipoIdBeneficiarioEfectivo().hashCode());
        result = prime * result + ((super.getNumIdBeneficiario() == null) ? 0 : super.getNumIdBeneficiario().hashCode());
        

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
		    	
        if (this == obj) {
        	return true;
        }
        if (obj == null) {
        	return false;
        }
        if (!(obj instanceof Prestamos)) {
        	return false;
        }
        final Prestamos other = (Prestamos) obj;
	    
        
	    
        if (super.getTipoIdentificacion() == null) {
            if (other.getTipoIdentificacion() != null) {
            	return false;
            }
        } else if (!super.getTipoIdentificacion().equals(other.getTipoIdentificacion())) {
        	return false;
        }
        if (super.getNumIdentificacion() == null) {
            if (other.getNumIdentificacion() != null) {
            	return false;
            }
        } else if (!super.getNumIdentificacion().equals(other.getNumIdentificacion())) {
        	return false;
        }
        if (super.getTipoBeneficiario() == null) {
            if (other.getTipoBeneficiario() != null) {
            	return false;
            }
        } else if (!super.getTipoBeneficiario().equals(other.getTipoBeneficiario())) {
        	return false;
        }
        if (super.getPaisResidencia() == null) {
            if (other.getPaisResidencia() != null) {
            	return false;
            }
        } else if (!super.getPaisResidencia().equals(other.getPaisResidencia())) {
        	return false;
        }
        if (super.getTipoIdBeneficiarioEfectivo() == null) {
            if (other.getTipoIdBeneficiarioEfectivo() != null) {
            	return false;
            }
        } else if (!super.getTipoIdBeneficiarioEfectivo().equals(other.getTipoIdBeneficiarioEfectivo())) {
        	return false;
        }
        if (super.getNumIdBeneficiario() == null) {
            if (other.getNumIdBeneficiario() != null) {
            	return false;
            }
        } else if (!super.getNumIdBeneficiario().equals(other.getNumIdBeneficiario())) {
        	return false;
        }
        return result;
	}

    @Override
    public Element exportar(Document documento, Element elemento) {
        // Each header value becomes one child element in a fixed order, and importar reads back
        // the same tag names.
        Element detPrestamo = documento.createElement("prestAccionistas");

        Element emPrestamos = documento.createElement("secuencialDP");
        emPrestamos.setTextContent(this.getSecuencial());
        detPrestamo.appendChild(emPrestamos);
        
        emPrestamos = documento.createElement("tipoIdentificacionDP");
        emPrestamos.setTextContent(this.getTipoIdentificacion());
        detPrestamo.appendChild(emPrestamos);
        
        emPrestamos = documento.createElement("numeroIdentificacionDP");
        emPrestamos.setTextContent(this.getNumIdentificacion());
        detPrestamo.appendChild(emPrestamos);
        
        emPrestamos = documento.createElement("tipoBeneficiarioDP");
        emPrestamos.setTextContent(this.getTipoBeneficiario());
        detPrestamo.appendChild(emPrestamos);
        
        emPrestamos = documento.createElement("paisResidenciaDP");
        emPrestamos.setTextContent(this.getPaisResidencia());
        detPrestamo.appendChild(emPrestamos);

        emPrestamos = documento.createElement("regimenFiscalPreferenteDP");
        emPrestamos.setTextContent(this.getRegimenFiscal());
        detPrestamo.appendChild(emPrestamos);

        emPrestamos = documento.createElement("tipoIdentificacionBeneficiarioEfectivoDP");
        emPrestamos.setTextContent(this.getTipoIdBeneficiarioEfectivo());
        detPrestamo.appendChild(emPrestamos);

        emPrestamos = documento.createElement("numeroIdentificacionBeneficiarioEfectivoDP");
        emPrestamos.setTextContent(this.getNumIdBeneficiario());
        detPrestamo.appendChild(emPrestamos);

        // The detPrestAccionistas container is appended even with no details, leaving it empty;
        // each detail builds its own element through DetallePrestamos.exportar with no parent
        // passed.
        emPrestamos = documento.createElement("detPrestAccionistas");
        for (DetallePrestamos cPrestamo : this.getDetallePrestamos()) {
            Element aporte = cPrestamo.exportar(documento, null);
            emPrestamos.appendChild(aporte);
        }

        detPrestamo.appendChild(emPrestamos);

        return detPrestamo;
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // getElementsByTagName searches descendants at any depth in document order, and item(0)
        // takes the first match; if a tag is absent, item(0) is null and the next line throws
        // NullPointerException, which is not caught for these header tags.
        NodeList valorList = elemento.getElementsByTagName("secuencialDP");
        Element eValor = (Element) valorList.item(0);
        this.setSecuencial((eValor.getTextContent().trim()));
        
        valorList = elemento.getElementsByTagName("tipoIdentificacionDP");
        eValor = (Element) valorList.item(0);
        this.setTipoIdentificacion((eValor.getTextContent().trim()));

        // One ModeloValoresPrestamos serves every catalog lookup in this import; inicializar and
        // cargarPaisResidencia run first so the lookups below have their data.
        ModeloValoresPrestamos modeloValores = new ModeloValoresPrestamos();
        modeloValores.inicializar();
        modeloValores.cargarPaisResidencia();

        // The description is looked up from the code just assigned, so the code must be set before
        // this call.
        this.setDescTipoIdentificacion(modeloValores.obtenerValoresCatalogo("TIPOIDENTIFICADI", this.getTipoIdentificacion()));

        valorList = elemento.getElementsByTagName("numeroIdentificacionDP");
        eValor = (Element) valorList.item(0);
        this.setNumIdentificacion((eValor.getTextContent().trim()));

        valorList = elemento.getElementsByTagName("tipoBeneficiarioDP");
        eValor = (Element) valorList.item(0);
        this.setTipoBeneficiario((eValor.getTextContent().trim()));

        this.setDesTipoBeneficiario(modeloValores.obtenerValoresCatalogo("TIPOBENEFICIARIO", this.getTipoBeneficiario()));

        valorList = elemento.getElementsByTagName("paisResidenciaDP");
        eValor = (Element) valorList.item(0);
        this.setPaisResidencia((eValor.getTextContent().trim()));
        // This description is replaced a few lines below by the DataCatalogos lookup, which falls
        // back to an empty string when the code has no entry.
        this.setDescripcionPaisResidencia(modeloValores.obtenerPaisResidencia(this.getPaisResidencia()).getEtiqueta());

        // A new DataCatalogos is built for each import; the value obtenerPaises returns for the
        // code is cast to String.
        DataCatalogos dataCatalogos = new DataCatalogos();
        // The key is the trimmed text, as in the Ecuador test below.
        String descPais = (String) dataCatalogos.obtenerPaises().get(eValor.getTextContent().trim());
        this.setDescripcionPaisResidencia(StringUtil.isNullOrEmpty(descPais) ? "" : descPais);

        // El regimen fiscal solo se importa para paises distintos de Ecuador
        if (!eValor.getTextContent().trim().equalsIgnoreCase(Constantes.ECUADOR)
                && elemento.getElementsByTagName("regimenFiscalPreferenteDP").getLength() > 0) {
            // eValor is only reassigned here; until now it still held the paisResidenciaDP
            // element, which the Ecuador test above reads. For example, text "593" equals
            // Constantes.ECUADOR, so this block is skipped.
            valorList = elemento.getElementsByTagName("regimenFiscalPreferenteDP");
            eValor = (Element) valorList.item(0);
            // Read only for countries other than Ecuador, and only when the tag is present (a
            // beneficiary type without regime exports none); otherwise regimenFiscal and its
            // description keep their previous values.
            this.setRegimenFiscal((eValor.getTextContent().trim()));

            this.setDescripcionRegFiscal(modeloValores.obtenerValoresCatalogo("REGIMENFISCAL", this.getRegimenFiscal()));
        }

        // If the tag is absent, eValor is null and the resulting exception lands in the catch,
        // which sets the type to an empty string and leaves its description as it was.
        try {
            valorList = elemento.getElementsByTagName("tipoIdentificacionBeneficiarioEfectivoDP");
            eValor = (Element) valorList.item(0);
            this.setTipoIdBeneficiarioEfectivo((eValor.getTextContent().trim()));

            this.setDesTipoIdBeneficiarioEfectivo(modeloValores.obtenerValoresCatalogo("TIPOIDENTIFICADI", this.getTipoIdBeneficiarioEfectivo()));
        } catch (Exception e) {
            e.getMessage();
            this.setTipoIdBeneficiarioEfectivo("");
        }

        // Same pattern: any exception while reading the beneficial-owner number leaves that number
        // as an empty string.
        try {
            valorList = elemento.getElementsByTagName("numeroIdentificacionBeneficiarioEfectivoDP");
            eValor = (Element) valorList.item(0);
            this.setNumIdBeneficiario((eValor.getTextContent().trim()));
        } catch (Exception e) {
            e.getMessage();
            this.setNumIdBeneficiario("");
        }

        // Details are appended to whatever list this instance already holds, so importing into a
        // non-empty record adds to it; each add raises its own change event.
        NodeList nl2 = elemento.getElementsByTagName("datosPrestAccionista");
        for (int i = 0; i < nl2.getLength(); i++) {
            Node nodo = nl2.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;


                DetallePrestamos detallePrestamos = new DetallePrestamos();
                detallePrestamos.setPropietario(this);
                detallePrestamos.importar(elem, null);
                agregarDetallePrestamos(detallePrestamos);

            }
        }
        // Returns this same instance, now filled, rather than a new object.
        return this;
    }
    
    
    
}
