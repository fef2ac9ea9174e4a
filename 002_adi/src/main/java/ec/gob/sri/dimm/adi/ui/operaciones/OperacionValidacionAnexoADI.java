/*
 * Validates a dividend annex XML file in three stages (schema, then duplicates, then data
 * integrity) and names each stage on a progress monitor. Schema messages are kept as a
 * ResultadoValidacion and end the run early. Otherwise, the error groups and warnings from the two
 * later stages are collected and written to a text file in the temporary directory. Callers run
 * the operation, then read the schema result, the error file and the two flags. A null schema
 * result together with a null file means nothing was found.
 */
package ec.gob.sri.dimm.adi.ui.operaciones;

import com.ibm.icu.text.SimpleDateFormat;

import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.dimm.adi.validacion.ValidacionADI;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Realiza el proceso de validación de información de Anexo de Dividendos
 * 
 * 
 */
public class OperacionValidacionAnexoADI implements IRunnableWithProgress {

	private final File archivoXML;
	/**
	 * Set only once the file has been written, so it stays null when there was nothing to report
	 * or when the schema stage ended the run.
	 */
	private File archivoErroresInformacion = null;
	/**
	 * Non-null only when the schema stage reported errors or warnings.
	 */
	private ResultadoValidacion resultadoValidacionEsquema = null;

	/**
	 * @return the archivoErroresInformacion
	 */
	public File getArchivoErroresInformacion() {
		return archivoErroresInformacion;
	}

	/**
	 * @return the resultadoValidacionEsquema
	 */
	public ResultadoValidacion getResultadoValidacionEsquema() {
		return resultadoValidacionEsquema;
	}

	public OperacionValidacionAnexoADI(File xmlFile) {
		archivoXML = xmlFile;
	}
	
	/**
	 * Set by the duplicate and integrity stages. It stays false when the schema stage returns
	 * early, so callers must check the schema result first.
	 */
	private boolean tieneErrores = Boolean.FALSE;
	
	private Boolean tieneWarnings = Boolean.FALSE;

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask("Preparando la validación", IProgressMonitor.UNKNOWN);
		Thread.sleep(1000);
		monitor.setTaskName("Aplicando validación de esquema");
		
		
		Thread.sleep(500);
		
		ResultadoValidacion resultado = null;
		ValidacionADI validacionADI = new ValidacionADI(archivoXML);
		try {
			resultado = validacionADI.validarEsquema();
		} catch (FileNotFoundException e) {
			monitor.done();
			// A missing input file ends the run as an InterruptedException with the path in its
			// message. monitor.done is called first because the normal end of run is skipped.
			throw new InterruptedException("El archivo '" + archivoXML.getAbsolutePath() + "' no existe." + e);
		}

		//Si tiene errores de esquema hay que presentarlos
		if(resultado != null && (resultado.tieneVariosErrores() || resultado.tieneVariasAdvertencias())){
			resultadoValidacionEsquema = resultado;
			monitor.done();
			return;
		}
		//Revisar errores que provienen de la informacion
		StringBuffer tempHome = new StringBuffer(System.getProperty("java.io.tmpdir"));
		String separadorArchivo =  System.getProperty("file.separator");
		
		if(!tempHome.toString().endsWith(separadorArchivo)){
			tempHome.append(separadorArchivo);
		}
		File outFile = new File(String.format("%sADI_%s.txt",
				tempHome.toString() , new SimpleDateFormat(
		"yyyyMMdd_HHmmss").format(new Date())));
		
		// Each stage adds at most one map of accumulated errors, in stage order. Warnings go into
		// a LinkedHashSet, so equal warnings from both stages are written once, in the order first
		// seen.
		LinkedList<Map<Object, ErrorDetalleAnexoValidacion>> lstErt = new LinkedList<Map<Object, ErrorDetalleAnexoValidacion>>();
		LinkedHashSet<WarningValidacion> lstWarn = new LinkedHashSet<WarningValidacion>();
		
		monitor.setTaskName("Validando la duplicidad de la información");
		Thread.sleep(500);
		
		ContextoErrores ctxErrores01 = validacionADI.validarDuplicados();
		// Errors and warnings are checked separately, so a stage with only warnings leaves
		// tieneErrores false but still has its warnings written.
		if(ctxErrores01.isHasErrors()){
			tieneErrores = Boolean.TRUE;
			lstErt.add(ctxErrores01.getErroresAcumulados());
		}
		if(ctxErrores01.getListaWarningsAcumulados().size()>0){
			tieneWarnings = Boolean.TRUE;
			lstWarn.addAll(ctxErrores01.getListaWarningsAcumulados());
		}		
		
		monitor.setTaskName("Validando la integridad de la información");
		Thread.sleep(500);
		
		//Recuperar errores base de informacion para presentarlos en un editor
		ContextoErrores ctxErrores = validacionADI.validarInformacion();
		if(ctxErrores.isHasErrors()){
			tieneErrores = Boolean.TRUE;
			lstErt.add(ctxErrores.getErroresAcumulados());
		}		
		if(ctxErrores.getListaWarningsAcumulados().size()>0){
			tieneWarnings = Boolean.TRUE;
			lstWarn.addAll(ctxErrores.getListaWarningsAcumulados());
		}		
		
		// Writing happens only after both stages, so a single file lists the messages of both.
		writeAllMessages(outFile, monitor, lstErt, lstWarn);
		
		monitor.done();
		PluginLogger.logInfo("Paso todo monitor.done(); Paso todo monitor.done();:","ec.gob.sri.dimm.adi.ui");
	}

	/**
	 * Escribe en el archivo de errores las advertencias y errores obtenidos de la validación
	 * @param outFile
	 * @param monitor
	 * @param errores
	 * @param advertencias
	 * @throws InterruptedException
	 */
	private void writeAllMessages(final File outFile, final IProgressMonitor monitor, final List<Map<Object, ErrorDetalleAnexoValidacion>> errores, final Set<WarningValidacion> advertencias ) throws InterruptedException{
	PluginLogger.logInfo("Se escribiran ERR1:" +  errores.size() +" WARNINGS1:"+advertencias.size() ,"ec.gob.sri.dimm.adi.ui");
		// With nothing to report, no file is created and archivoErroresInformacion keeps its
		// previous value.
		if(!errores.isEmpty() || !advertencias.isEmpty()){
			try {
				PrintWriter writer = new PrintWriter(outFile);
				// File layout: the validated path, an ADVERTENCIAS section with one warning
				// description per line, a blank line, then an ERRORES section in which each key's
				// text is followed by its error descriptions.
				writer.format("ARCHIVO VALIDADO: %s", archivoXML.getAbsolutePath());
				writer.println();
				writer.println("ADVERTENCIAS:");
				for (WarningValidacion key : advertencias) {
					//Presentar el warning
					writer.println(key.getDescripcion());
				}
				writer.println();
				writer.println("ERRORES:");
				// Groups from the duplicate stage are written before those of the integrity stage,
				// matching the list order.
				for (Map<Object, ErrorDetalleAnexoValidacion> errGrp : errores) {					
					for (Object key : errGrp.keySet()) {						
						writer.println(key.toString());
						for (ErrorValidacion error : errGrp.get(key).getListaErrores()) {
							writer.println(error.getDescripcion());
						}
					}		
				}
				writer.flush();
				writer.close();
				// Recorded only after close, so a caller sees the path only once writing has
				// finished.
				archivoErroresInformacion = outFile;
				PluginLogger.logInfo("Despues archivoErroresInformacion :" +  errores.size() +" Despues archivoErroresInformacion :"+advertencias.size() ,"ec.gob.sri.dimm.adi.ui");
			} catch (FileNotFoundException e) {
				// A file that can't be created ends the run as an InterruptedException, after the
				// monitor is marked done and the cause is logged.
				monitor.done();
				PluginLogger.logError(
						"Error al escribir el archivo de errores",
						"ec.gob.sri.dimm.adi.ui", e);
				throw new InterruptedException(
						"No se puede escribir el archivo de errores." + e);
			} 
		}
		PluginLogger.logInfo("Paso todo archivoErroresInformacion :" +  errores.size() +" Paso todo archivoErroresInformacion :"+advertencias.size() ,"ec.gob.sri.dimm.adi.ui");
	}

	public boolean isTieneErrores() {
		return tieneErrores;
	}

	/**
	 * Lets callers override the flag that run computes.
	 */
	public void setTieneErrores(boolean tieneErrores) {
		this.tieneErrores = tieneErrores;
	}
	
	
	
	public Boolean isTieneWarnings() {
		return tieneWarnings;
	}
}
